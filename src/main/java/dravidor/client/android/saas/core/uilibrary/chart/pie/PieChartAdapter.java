/*
 * Supplies slice data and selection state to a chart and notifies one registered observer on
 * changes, with notifyDataSetChange doing nothing when none is registered.
 */
package dravidor.client.android.saas.core.uilibrary.chart.pie;

public abstract class PieChartAdapter {

    /**
     * Only one observer is kept; registering replaces it.
     */
    private AdapterDataObserver mListener;

    public void registerAdapterDataObserver(AdapterDataObserver observer){
        mListener = observer;
    }

    public void unRegisterAdapterDataObserver() {
        mListener = null;
    }

    public void notifyDataSetChange(){
        if(mListener != null) {
            mListener.onDataSetChange();
        }
    }

    public abstract String getType(int position);
    public abstract String getValue(int position);
    public abstract int getCount();
    public abstract int getColor(int position);
    public abstract float getPercent(int position);

    public abstract boolean isSelected(int position);

    /**
     * Package-private, so only chart classes in this package can observe.
     */
    interface AdapterDataObserver {
        void onDataSetChange();
    }
}
