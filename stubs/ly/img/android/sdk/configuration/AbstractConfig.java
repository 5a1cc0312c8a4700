// Stand-in for the img.ly PhotoEditor SDK's AbstractConfig (not served by Maven Central): a named
// editor option with an icon.
package ly.img.android.sdk.configuration;

public abstract class AbstractConfig {

    private final int nameRes;
    private final int iconRes;

    public AbstractConfig(int nameRes, int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public interface AspectConfigInterface {
        float getAspect();
    }
}
