/*
 * Holds only the selection callback type, which receives the chosen item's position.
 */
package ldq.gzmusicguitartunerdome.widget;

/**
 * 下拉选择框适配器
 */
public abstract class AbstractSpinnerAdapter {

    /**
     * 选中某一项的回调
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }
}
