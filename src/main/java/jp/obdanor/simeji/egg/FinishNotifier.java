package jp.obdanor.simeji.egg;

class FinishNotifier implements Runnable {
    final EggsBaseView view;

    FinishNotifier(EggsBaseView view) {
        this.view = view;
    }

    public void run() {
        if (view.mListener != null) {
            view.mListener.onFinish();
        }
    }
}
