package jp.obdanor.simeji.egg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import jp.obdanor.simeji.util.ImageUtils;

/**
 * @description 彩蛋显示View
 */
public class EggsBaseView extends View implements Runnable {

    private ArrayList<Texture> textures;

    private Random random;

    private boolean isRun = true;
    private long drawStartTime = 0; // 记录每次绘制循环开始时间
    private long drawCostTime = 0; // 记录每次绘制循环耗时
    private long drawTotalTime = 1000 / 60; // 每秒60帧的刷新临界值
    private Paint mPaint = null;

    private final int GENER_SIZE = 15; // 生成的彩蛋数量

    FinishListener mListener = null;

    public EggsBaseView(Context context) {
        super(context);
        this.mPaint = new Paint();
        this.textures = new ArrayList<Texture>();
        this.random = new Random();
        setFocusable(true);
        setClickable(true);
    }

    public void showEggs(EggServerData frame, int width, int height) {
        if (frame != null && frame.icon != null && frame.icon.size() > 0) {
            if (textures == null) {
                textures = new ArrayList<Texture>();
            } else {
                for (Texture texture : textures) {
                    texture.recycle();
                }
                textures.clear();
            }

            try {
                if (width <= 0) {
                    width = ((View) getParent()).getWidth();
                }
                if (height <= 0) {
                    height = ((View) getParent()).getHeight();
                }
            } catch (Exception e) {
            }

            for (int i = 0; i < GENER_SIZE; i++) {
                Bitmap icon = ImageUtils.getCacheImage(frame.icon.get(random
                        .nextInt(frame.icon.size())));
                if (icon == null) {
                    return;
                }
                BaseTexture texture;
                switch (frame.effect) {
                    case 2:
                        texture = new FireworkTexture(icon, width, height);
                        break;
                    case 3:
                        texture = new ParabolicTexture(icon, width, height);
                        break;
                    default:
                        texture = new SnowTexture(icon, width, height);
                        break;
                }
                textures.add(texture);
            }

            isRun = true;
            Thread thread = new Thread(this);
            thread.start();

            EggReport.sendReport(frame.word);
        }
    }

    public void release() {
        isRun = false;
        synchronized (this) {
            notify();
        }
        if (textures != null) {
            for (Texture texture : textures) {
                texture.recycle();
            }
            textures.clear();
            textures = null;
        }
    }

    public void run() {
        while (isRun) {
            // 主循环，不断进行绘图，然后休眠一段时间
            // 控制时间间隔，使其达到60fps
            drawStartTime = SystemClock.uptimeMillis();
            synchronized (this) {
                try {
                    postInvalidate();
                    // 获取的锁，重新进入运行状态，继续逻辑运算和重绘
                    if (isRun) {
                        this.wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        new Handler(getContext().getMainLooper()).post(new FinishNotifier(this));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        onUpdateDraw(canvas);
    }

    public void onUpdateDraw(Canvas canvas) {
        if (textures != null) {
            boolean over = true;
            for (Texture texture : textures) {
                if (!texture.isEnd()) {
                    over = false;
                    texture.draw(canvas, mPaint);
                    texture.updateLogic();
                }
            }
            isRun = !over;
            // 控制时间间隔，使其达到60fps
            synchronized (this) {
                drawCostTime = SystemClock.uptimeMillis() - drawStartTime;
                try {
                    if (drawCostTime < drawTotalTime) {
                        Thread.sleep(drawTotalTime - drawCostTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 获取锁并释放锁
                notify();
            }
        }

    }

    public void setFinishListener(FinishListener listener) {
        mListener = listener;
    }

    public interface FinishListener {

        public void onFinish();
    }

}
