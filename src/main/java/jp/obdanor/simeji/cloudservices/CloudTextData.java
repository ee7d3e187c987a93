/*
 * Display text for the cloud services screen held as public string fields: a title and description
 * pair per feature for unpaid users, a p_-prefixed set for paid users, plus login and free-label
 * text.
 */
package jp.obdanor.simeji.cloudservices;

public class CloudTextData {

    /**
     * 未登录用户登录文案
     */
    public String login_text;

    /**
     * 付费云项目文案 -- free 
     */
    public String is_free;

    /**
     * Names pair as title_X and desc_X, each with a matching p_title_X and p_desc_X in the paid
     * set below.
     */
    public String title_dict;
    public String desc_dict;
    public String title_manner;
    public String desc_manner;
    public String title_translate;
    public String desc_translate;
    public String title_skin;
    public String desc_skin;
    public String title_noad;
    public String desc_noad;
    public String title_dictsync;
    public String desc_dictsync;

    /**
     * 付费用户文案
     */
    public String p_title_dict;
    public String p_desc_dict;
    public String p_title_manner;
    public String p_desc_manner;
    public String p_title_translate;
    public String p_desc_translate;
    public String p_title_skin;
    public String p_desc_skin;
    public String p_title_noad;
    public String p_desc_noad;
    public String p_title_dictsync;
    public String p_desc_dictsync;
}
