// Stand-in for the native face-detection core: the face is the bright part of a luma plane.
package engine;

public final class FaceEngine {
    public static int[] find(byte[] luma, int width, int height) {
        int[] face = {width, height, 0, 0, 0};
        int count = 0;
        for (int i = 0; i < width * height; i++) {
            if ((luma[i] & 255) > 127) {
                face[0] = Math.min(face[0], i % width);
                face[1] = Math.min(face[1], i / width);
                face[2] = Math.max(face[2], i % width + 1);
                face[3] = Math.max(face[3], i / width + 1);
                face[4] += luma[i] & 255;
                count++;
            }
        }
        if (count * 100 < width * height) return null;
        face[4] /= count;
        return face;
    }

    public static byte[] luma(int[] argb) {
        byte[] luma = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            luma[i] = (byte) ((299 * (argb[i] >> 16 & 255) + 587 * (argb[i] >> 8 & 255) + 114 * (argb[i] & 255)) / 1000);
        }
        return luma;
    }
}
