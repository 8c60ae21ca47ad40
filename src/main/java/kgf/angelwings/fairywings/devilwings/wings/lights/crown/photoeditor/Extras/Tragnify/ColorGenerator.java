package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify;

/**
 * Gives the colour of a Trianglify triangle from its centroid.
 */
public interface ColorGenerator {
    int colorAt(float x, float y, int width, int height);
}
