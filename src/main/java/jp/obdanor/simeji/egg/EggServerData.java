package jp.obdanor.simeji.egg;

import java.io.Serializable;
import java.util.List;

// 彩蛋数据
public class EggServerData implements Serializable {

    private static final long serialVersionUID = 28425644795290645L;

    // 关键词
    public String word;

    // 图标
    public List<String> icon;

    // 2：烟花 3：抛物线 其他：雪花
    public int effect;

}
