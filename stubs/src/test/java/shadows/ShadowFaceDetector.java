/*
 * Stand-in for the device's native face detector (android.media.FaceDetector), which finds no face
 * under Robolectric: a Robolectric shadow that reports the faces a test has set with setFaces.
 */
package shadows;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    private static final List<float[]> faces = new ArrayList<>();

    /** Each face as {mid-point x, mid-point y, eye distance, confidence}, in bitmap pixels. */
    public static void setFaces(float[]... found) {
        faces.clear();
        faces.addAll(Arrays.asList(found));
    }

    /**
     * Ignores the bitmap and returns how many faces setFaces was given, unlike the native
     * detector, which searches the bitmap's pixels.
     */
    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        return faces.size();
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        float[] found = faces.get(i);
        ReflectionHelpers.setField(face, "mMidPointX", found[0]);
        ReflectionHelpers.setField(face, "mMidPointY", found[1]);
        ReflectionHelpers.setField(face, "mEyesDist", found[2]);
        ReflectionHelpers.setField(face, "mConfidence", found[3]);
    }
}
