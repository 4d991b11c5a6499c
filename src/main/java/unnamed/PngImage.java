/*
 * Wraps an LCDUI Image. The image is loaded from a resource that stores only a length-prefixed PNG
 * body, and the full byte stream is rebuilt before decoding. load reads the length, assembles the
 * signature, body and trailer in one array, and hands that array to Image.createImage. crop builds
 * a new wrapper from a region of an existing wrapped image.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class PngImage {
  private static byte[] pngSignature = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };

  private static byte[] pngTrailer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

  public Image image;

  public static PngImage crop(PngImage source, int x, int y, int width, int height, int origin) {
    // Transform 0 copies the region without rotation or mirroring.
    Image cropped = Image.createImage(source.image, x, y, width, height, 0);
    return new PngImage(cropped);
  }

  // Resources are stored as a length-prefixed PNG body; signature and IEND chunk are restored here.
  public static PngImage load(String path) throws java.io.IOException {
    DataInputStream stream = null;
    try {
      byte[] pngData;
      // readInt takes the first four bytes as a big-endian body length. For example, 100 gives an
      // array of 100 + 12 + 8 = 120 bytes.
      pngData = new byte[(stream = new DataInputStream(new Object().getClass().getResourceAsStream(path))).readInt() + pngTrailer.length + pngSignature.length];
      // The body goes right after the 8-byte signature slot, at offsets 8 to 107 in that example,
      // leaving the last 12 bytes for the trailer.
      stream.readFully(pngData, pngSignature.length, pngData.length - pngTrailer.length - pngSignature.length);
      System.arraycopy(pngSignature, 0, pngData, 0, pngSignature.length);
      System.arraycopy(pngTrailer, 0, pngData, pngData.length - pngTrailer.length, pngTrailer.length);
      return new PngImage(Image.createImage(pngData, 0, pngData.length));
    } catch(Throwable thrown) {
      // Any failure, including a checked IOException, propagates unchanged once finally has closed
      // the stream.
      throw rethrow(thrown);
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  private PngImage(Image image) {
    this.image = image;
  }

  public final int getWidth() {
    return this.image.getWidth();
  }

  public final int getHeight() {
    return this.image.getHeight();
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates as it is. The RuntimeException
    // return type only lets callers write throw rethrow(...) so the compiler treats that path as
    // ending.
    throw (T) thrown;
  }
}
