package ldq.gzmusicguitartunerdome.uihelper;

/**
 * 调音界面：接收每次音高检测的结果
 */
public interface UIHelper {

    /**
     * @param noteName 音名
     * @param offset   偏差
     * @param pitchHz  检测到的频率（Hz）
     */
    void display(String noteName, double offset, double pitchHz, int length, int isHighPass);
}
