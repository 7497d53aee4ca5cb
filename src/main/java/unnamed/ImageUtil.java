package unnamed;

public final class ImageUtil
{
   public static SpriteData loadSpriteData( String[] images, String anuPath ) { return new SpriteData(); }
}
