package alsavia.huiswerk.lib;

import java.io.File;
import java.util.Comparator;

/**
* Comparator t.o.v. laatst gewijzigde datum voor File object
*/
final class FileModifiedComparator implements Comparator {

	/**
	 * Sorts newest first: the later lastModified comes earlier, and equal times give 0.
	 */
	public final int compare(Object firstFile, Object secondFile) {
		
		// Compare on lastModified 
		if (((File) firstFile).lastModified() > ((File) secondFile).lastModified()) {
			return -1;
		}
		else if (((File) firstFile).lastModified() < ((File) secondFile).lastModified()) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
