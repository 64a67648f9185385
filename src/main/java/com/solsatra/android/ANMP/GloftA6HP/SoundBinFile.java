package com.solsatra.android.ANMP.GloftA6HP;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The sound table: one line per sound in the asset sounds.txt, "name duration_ms size_bytes".
 */
class SoundBinFile
{
        static final String FILE_NAME = "sounds.txt";
        static HashMap<String, InfoFile> mTable = new HashMap<String, InfoFile>();

        public static void load()
        {
                mTable.clear();
                try
                {
                        BufferedReader in = new BufferedReader(new InputStreamReader(GLGame.m_sInstance.getAssets().open(FILE_NAME)));
                        for (String line = in.readLine(); line != null; line = in.readLine())
                        {
                                String[] f = line.trim().split("\\s+");
                                if (f.length == 3)
                                        mTable.put(f[0], new InfoFile(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2])));
                        }
                        in.close();
                }
                catch (Exception e) { }
        }

        public static InfoFile getData(String fileName)
        {
                return mTable.get(fileName);
        }
}
