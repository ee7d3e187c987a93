/*
 * One queued GET request: its URL, owning queue and attempts made so far.
 */
package jp.obdanor.simeji.heartservice;

class QuestPopupTask {
    static final int COUNT_MAX = 3;
    final QuestPopup popup;
    int count;
    String path;

    QuestPopupTask(QuestPopup p, String u) {
        popup = p;
        count = 0;
        path = u;
    }
}
