/*
 * Holds one topic list item's fields as strings.
 */
package jp.obdanor.simeji.ad.twitter;

public class TopicListItemBean {
	public String topicId = null;
	public String face = null;
	public String name = null;
	public String callWho = null;
	public String content = null;
	public String time = null;
	public String pic = null;
	public String count = null;
	public String tweetId = null;

	/**
	 * The literal string "null" becomes a real null for topicId, face, time, pic and count only;
	 * name, callWho, content and tweetId are stored as given.
	 */
	public TopicListItemBean(String topicId, String face, String name, String callWho, String content, String time, String pic, String count, String tweetId) {
		this.topicId = "null".equals(topicId) ? null : topicId;
		this.face = "null".equals(face) ? null : face;
		this.name = name;
		this.callWho = callWho;
		this.content = content;
		this.time = "null".equals(time) ? null : time;
		this.pic = "null".equals(pic) ? null : pic;
		this.count = "null".equals(count) ? null : count;
		this.tweetId = tweetId;
	}
}
