/*
 * Holds a topic's id, text and count; the constructor maps the literal string "null" to null for
 * id and count.
 */
package jp.obdanor.simeji.ad.twitter;

public class TopicSimpleBean {
	public String topicId;
	public String topic;
	public String count;
	
	public TopicSimpleBean() {
		
	}
	
	public TopicSimpleBean(String topicId, String topic, String count) {
		this.topicId = "null".equals(topicId) ? null : topicId;
		this.topic = topic;
		this.count = "null".equals(count) ? null : count;
	}
}
