package co.valmetro.anynet;

/**
 * Base of the reply bodies; subclasses add public fields filled from the JSON body. A bean that
 * returns false from isValid turns the reply into a DATA_INVAILD failure.
 */
public class NetBean {

    public boolean isValid() {
        return true;
    }
}
