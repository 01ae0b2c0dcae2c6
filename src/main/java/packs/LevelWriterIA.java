/*
 * Records one measured time for a zone/level slot, then rewrites FunFair/Zones.txt on external
 * storage as a Java array literal that mirrors Zones.zones. The static times list keeps one time
 * per slot across calls. Each call updates one slot and then regenerates the whole file. Rows
 * whose second entry in Zones.zones is not 450000 are copied unchanged. Other rows take their
 * second entry from times, and rows that now have a recorded time are tagged //NOUVEAU.
 */
package packs;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public final class LevelWriterIA {

	/**
	 * One entry per zone/level pair, flattened row by row; 450000 is the starting value that the
	 * writer treats as having no recorded time.
	 */
	public static ArrayList<Long> times;

	static public void regenerateZonesLevelWithTime(long currentTimeSample, int z, int l) {
		// Rempli times de la classe
		if (times == null) {
			times = new ArrayList<Long>();
			// Filled only on the first call and sized from zone 0's level count times the zone
			// count, so the flat indexing assumes every zone has as many levels as zone 0.
			for (int i=0; i < Zones.zones[0].length*Zones.zones.length; i++)
				times.add(Long.valueOf(450000));
		}
		// Row-major index: with 10 levels per zone, z=2 and l=3 give 2*10+3 = 23.
		int indice = z*Zones.zones[0].length + l;
		times.set( indice, Long.valueOf(currentTimeSample));
		try {
			File root = new File(Environment.getExternalStorageDirectory(),	"FunFair");
			if (!root.exists())
				root.mkdirs();
			File zonesFile = new File(root, "Zones.txt");
			// Removed first so the file holds only this call's output.
			if (zonesFile.exists())
				zonesFile.delete();
			FileWriter writer = new FileWriter(zonesFile);
			writer.append("\n public static int[][][] zones = {");
			for (int zone = 0; zone < Zones.zones.length; zone++) {
				writer.append(" new int[][]{ //zone "
								+ (zone + 1));
				for (int level = 0; level < Zones.zones[zone].length; level++) {
					// Each row must have at least 16 entries, because indexes 0 to 15 are written
					// out.
					if (Zones.zones[zone][level][1] != 450000 ) {
						writer.append("\n new int[] {"
								+ Zones.zones[zone][level][0] + ","
								+ Zones.zones[zone][level][1] + ","
								+ Zones.zones[zone][level][2] + ","
								+ Zones.zones[zone][level][3] + ","
								+ Zones.zones[zone][level][4] + ","
								+ Zones.zones[zone][level][5] + ","
								+ Zones.zones[zone][level][6] + ","
								+ Zones.zones[zone][level][7] + ","
								+ Zones.zones[zone][level][8] + ","
								+ Zones.zones[zone][level][9] + ","
								+ Zones.zones[zone][level][10] + ","
								+ Zones.zones[zone][level][11] + ","
								+ Zones.zones[zone][level][12] + ","
								+ Zones.zones[zone][level][13] + ","
								+ Zones.zones[zone][level][14] + ","
								+ Zones.zones[zone][level][15] + "}, ");
					}
					else if (times.get(Zones.zones[0].length*zone+level) != 450000)
						writer.append("\n new int[] {"
								+ Zones.zones[zone][level][0] + ","
								+ times.get(Zones.zones[0].length*zone+level) + ","
								+ Zones.zones[zone][level][2] + ","
								+ Zones.zones[zone][level][3] + ","
								+ Zones.zones[zone][level][4] + ","
								+ Zones.zones[zone][level][5] + ","
								+ Zones.zones[zone][level][6] + ","
								+ Zones.zones[zone][level][7] + ","
								+ Zones.zones[zone][level][8] + ","
								+ Zones.zones[zone][level][9] + ","
								+ Zones.zones[zone][level][10] + ","
								+ Zones.zones[zone][level][11] + ","
								+ Zones.zones[zone][level][12] + ","
								+ Zones.zones[zone][level][13] + ","
								+ Zones.zones[zone][level][14] + ","
								+ Zones.zones[zone][level][15] + "}, //NOUVEAU");
					else writer.append("\n new int[] {"
								+ Zones.zones[zone][level][0] + ","
								+ times.get(Zones.zones[0].length*zone+level) + ","
								+ Zones.zones[zone][level][2] + ","
								+ Zones.zones[zone][level][3] + ","
								+ Zones.zones[zone][level][4] + ","
								+ Zones.zones[zone][level][5] + ","
								+ Zones.zones[zone][level][6] + ","
								+ Zones.zones[zone][level][7] + ","
								+ Zones.zones[zone][level][8] + ","
								+ Zones.zones[zone][level][9] + ","
								+ Zones.zones[zone][level][10] + ","
								+ Zones.zones[zone][level][11] + ","
								+ Zones.zones[zone][level][12] + ","
								+ Zones.zones[zone][level][13] + ","
								+ Zones.zones[zone][level][14] + ","
								+ Zones.zones[zone][level][15] + "},");
				}
				writer.append("\n },");
			}
			writer.append("\n };");
			writer.flush();
			writer.close();
		} catch (IOException e) {
			// Write failures are only printed, and the times update made earlier in this call is
			// kept even when the file is not written.
			e.printStackTrace();
		}
	}
}
