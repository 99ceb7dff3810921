package lotus.domino.console;

import java.io.File;
import java.io.FileFilter;

/**
 * This class is defined to act as a filter for
 * File.listfiles(FileFilter filter) method to retrieve only files that match
 * the filter.
 */
class DeleteFilter implements FileFilter {
	private String filtername;
	private int filterIndex;
	private int extIndex;
	private String filterStr;
	private String lfilename;
	
	public DeleteFilter(String filtername, String lfilename) {
		this.lfilename = lfilename;
		this.filtername = filtername;
		// Prefix length: first '*', else first '.', else the whole name. For "log*.txt" the prefix
		// is "log" and the extension is ".txt".
		filterIndex = filtername.indexOf('*');
		if(filterIndex == -1) {
			filterIndex = filtername.indexOf('.');
			if(filterIndex == -1) {
				filterIndex = filtername.length();
			}
		}
		extIndex = filtername.lastIndexOf('.');
		
		filterStr = this.filtername.substring(0, filterIndex);
	}

	public boolean accept(File pathname) {
		String filename = pathname.getName();
		// return false if name is null or is not a file
		if (filename == null || !pathname.isFile()) {
			return false;
		}
		// Now filter
		// Check if the filename starts with xxxxxx

		String substr = filename.substring(0,
				(filename.length() < filterIndex) ? filename.length()
						: filterIndex);
		
		// Accepts only names that start with lfilename, end with the filter's extension (a filter
		// without '.' accepts nothing) and whose leading prefix-length chars sort at or before the
		// prefix.
		if (filename.startsWith(lfilename) && (extIndex == -1 ? false : filename.endsWith(filtername.substring(extIndex))) &&	filterStr.compareTo(substr) >= 0) {
			return true;
		}

		return false;
	}
}
