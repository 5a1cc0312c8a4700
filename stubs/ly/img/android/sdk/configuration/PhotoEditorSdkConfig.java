// Stand-in for the img.ly PhotoEditor SDK's PhotoEditorSdkConfig (not served by Maven Central): the
// crop options list; the editor stand-in does no cropping, so the crop settings are accepted only.
package ly.img.android.sdk.configuration;

import java.util.ArrayList;

public class PhotoEditorSdkConfig {

    private static final ArrayList<AbstractConfig.AspectConfigInterface> sCropConfig = new ArrayList<>();

    public static ArrayList<AbstractConfig.AspectConfigInterface> getCropConfig() {
        return sCropConfig;
    }

    public static void setForcedCropMode(boolean forced, CropAspectConfig portraitAspect,
                                         CropAspectConfig landscapeAspect) {
    }

    public static void setForceCropEditorEnabled(boolean enabled) {
    }
}
