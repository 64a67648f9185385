/*
 * Holds a name with a duration and a size, all set once in the constructor.
 */
package com.solsatra.android.ANMP.GloftA6HP;

class InfoFile
{
        String name;
        int duration;
        int size;

        public InfoFile(String aName, int aDuration, int aSize)
        {
                name = aName;
                duration = aDuration;
                size = aSize;
        }

}
