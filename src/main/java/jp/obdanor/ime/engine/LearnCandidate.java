package jp.obdanor.ime.engine;

/**
 * A word handed to the engine for learning, with the word before it.
 */
public class LearnCandidate {
    public String reading;
    public String value;
    public String description;
    public int lid;
    public int rid;
    public int type;
    public boolean is_on_screen_predict;
    public String pre_reading;
    public String pre_value;
    public int pre_lid;
    public int pre_rid;

    public LearnCandidate() {
    }
}
