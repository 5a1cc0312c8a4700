// Stand-in for the img.ly PhotoEditor SDK's CropAspectConfig (not served by Maven Central): a crop
// ratio (width / height) option.
package ly.img.android.sdk.configuration;

public class CropAspectConfig extends AbstractConfig implements AbstractConfig.AspectConfigInterface {

    private final float aspect;

    public CropAspectConfig(int nameRes, int iconRes, float aspect) {
        super(nameRes, iconRes);
        this.aspect = aspect;
    }

    @Override
    public float getAspect() {
        return aspect;
    }
}
