package jp.obdanor.simeji.topiclink;

import java.io.Serializable;
import java.util.List;

/**
 * The links the server gives for one word. Stored as a serialized object preference.
 */
public class TopicLink implements Serializable {
    private static final long serialVersionUID = 1L;

    public String word;
    public List<Link> links;

    public TopicLink(String word, List<Link> links) {
        this.word = word;
        this.links = links;
    }

    public static class Link implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public String title;
        public String path;

        public Link(String type, String title, String path) {
            this.type = type;
            this.title = title;
            this.path = path;
        }
    }
}
