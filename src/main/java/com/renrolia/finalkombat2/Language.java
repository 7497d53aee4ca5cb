package com.renrolia.finalkombat2;

/**
 * The language in use: 0 en, 1 es, 2 pt, 3 bn, 4 ru, 5 ar.
 */
public final class Language
{
   public static byte current = 0;
}
