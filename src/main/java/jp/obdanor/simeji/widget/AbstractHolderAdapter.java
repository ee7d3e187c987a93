/*
 * Adapter base that tracks which ViewHolder currently shows each list position. getView takes the
 * holder from a recycled row's tag, or asks the subclass to create one, and records it under the
 * requested position in a SparseArray. It then lets the subclass bind data to it.
 * getViewHolderAtPosition returns the holder now showing a position, or null.
 */
package jp.obdanor.simeji.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractHolderAdapter<T extends AbstractHolderAdapter.ViewHolder> extends BaseAdapter {

    private final SparseArray<T> mHolderArray = new SparseArray<>();


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null ? createViewHolder(position, parent) : (ViewHolder) convertView.getTag();
        // Steps that keep each position mapped to at most one holder: the holder last stored at
        // this position is marked detached, and the reused holder's old slot is cleared. For
        // example, a holder recycled from position 3 to position 10 leaves slot 3 set to null.
        T old = getViewHolderAtPosition(position);
        if (old != null)
            old.mPosition = ViewHolder.POSITION_NOT_ATTACHED;
        if (holder.mPosition != ViewHolder.POSITION_NOT_ATTACHED)
            mHolderArray.put(holder.mPosition, null);
        holder.mPosition = position;
        mHolderArray.put(position, (T) holder);
        bindView((T) holder, position);
        return holder.mView;
    }


    protected abstract T createViewHolder(int position, ViewGroup parent);

    protected abstract void bindView(T holder, int position);


    public T getViewHolderAtPosition(int position) {
        return mHolderArray.get(position);
    }

    public abstract static class ViewHolder {

        public static final int POSITION_NOT_ATTACHED = -1;

        public View mView;
        /**
         * Stays POSITION_NOT_ATTACHED until getView assigns a position.
         */
        int mPosition = POSITION_NOT_ATTACHED;

        public ViewHolder(View view) {
            mView = view;
            // The tag is how getView gets the holder back from a recycled convertView.
            mView.setTag(this);
        }
    }

}
