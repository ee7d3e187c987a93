/*
 * Gathers the endpoint strings and task type codes shared by the ranking classes.
 * HotNewsRankingManager sends its requests to the public URL_ constants. The TYPE_ codes pick the
 * branch RankingAsyncTask runs in both doInBackground and onPostExecute, so each code must stay
 * distinct.
 */
package jp.obdanor.simeji.ranking;

public class RankingConstants {

    // --------------------- 网络请求url区 ---------------------//

    public static final String LISTDOMAIN = "https://ranking.example/viewcast"; // 流行词列表
    public static final String RANKDOMAIN = "https://ranking.example/viewrank";    // 流行词排行榜
    public static final String MARKDOMAIN = "https://ranking.example/castword"; // 流行词点赞

    /**
     * Ends in "?" so callers append query pairs directly, starting with "uid=" for the list and
     * impressions and "news_id=" for clicks.
     */
    public static final String URL_HOT_NEWS = "https://ranking.example/getNews?";
    public static final String TEST_URL_HOT_NEWS = "http://build-b.example:8787/getNews?";

    public static final String URL_HOT_NEWS_IMP = "https://ranking.example/showNews?";
    public static final String TEST_URL_HOT_NEWS_IMP = "http://build-b.example:8787/showNews?";

    public static final String URL_HOT_NEWS_CLICK = "https://ranking.example/news?";
    public static final String TEST_URL_HOT_NEWS_CLICK = "http://build-b.example:8787/news?";


    // -------------------------------------------------------------------------------------//


    // --------------------- 正式环境url区 ---------------------//
    private static final String RELEASE_LIST_DOMAIN = "https://ranking.example/viewcast"; // 流行词列表
    private static final String RELEASE_RANKL_DOMAIN = "https://ranking.example/viewrank";    // 流行词排行榜
    private static final String RELEASE_MARK_DOMAIN = "https://ranking.example/castword"; // 流行词点赞
    
    /**
     * Same strings as the public hot news URLs above.
     */
    public static final String REALSE_URL_HOT_NEWS_CLICK = "https://ranking.example/news?";
    public static final String RELEASE_URL_HOT_NEWS_IMP = "https://ranking.example/showNews?";
    public static final String RELASE_URL_HOT_NEWS = "https://ranking.example/getNews?";


    // -------------------------------------------------------------------------------------//


    // --------------------- 测试数据url区 ---------------------//
    private static final String TEST_LIST_DOMAIN = "https://build-a.example:8995/ranking/wordRanking/getWordList"; // 流行词列表
    private static final String TEST_RANK_DOMAIN = "http://build-a.example:8000/ranking/wordRanking/getWordRank";    // 流行词排行榜
    private static final String TEST_MARK_DOMAIN = "https://build-a.example:8995/ranking/wordRanking/voteWord"; // 流行词点赞

    // -------------------------------------------------------------------------------------//


    // --------------------- 各种类型区 ---------------------//

    public static final int TYPE_CHECKOUT_DATA = 4;
    /**
     * Tasks of this type must produce a Boolean, which onPostExecute unboxes.
     */
    public static final int TYPE_MARK = 5; // 点赞
    /**
     * A report task's background result is always null, and HotNewsRankingManager gives it no
     * callback.
     */
    public static final int TYPE_REPORT_DATA = 6; 
    /**
     * Used for the hot news list request; onPostExecute passes its result on with version -1.
     */
    public static final int TYPE_HOT_NEWS_DATA = 1;
    public static final int TYPE_DIC_KAOMIJI_DATA = 2;
    /**
     * Has no branch in RankingAsyncTask, so a task of this type yields a null result and a failure
     * callback.
     */
    public static final int TYPE_DIC_EMOJI_DATA = 3;


}
