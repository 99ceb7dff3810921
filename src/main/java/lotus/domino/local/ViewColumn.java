/*
 * Exposes one column of a view as a Java object: every getter reads, and every setter writes, a
 * single property through NotesBase's typed calls (PropGetString, PropGetInt, PropGetBool and
 * their PropSet forms), keyed by an integer id. Each accessor takes this instance's monitor and
 * calls CheckObject before the property call, so calls on one column from several threads run one
 * at a time. A setter uses the same id as the getter it pairs with, so setTitle and getTitle reach
 * the same property through id 1430. getParent turns the parent handle into a View through the
 * session's FindOrCreate, and toString is the one method that catches errors.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

//
// View column
//
public class ViewColumn extends NotesBase implements lotus.domino.ViewColumn {

	// default constructor
	ViewColumn() throws NotesException {

	};

	// constructor for this class
	ViewColumn(Session s, int hParent) throws NotesException {
		// The parent handle and session go to NotesBase with the constant 15; ViewEntry passes 27
		// in the same argument, so the value differs per wrapper class.
		super(hParent, 15, s);
	}

	// enter base methods
	public String getTitle() throws NotesException {
		// The lock covers both CheckObject and the native read, so no other synchronized call on
		// this column can run between the check and the read.
		synchronized (this) {
			CheckObject();
			// Id 1430 is shared with setTitle; toString also reads the title through this method.
			return PropGetString(1430);
		}
	}

	/**
	 * Read-only in this class: no setter here writes id 1431.
	 */
	public String getItemName() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(1431);
		}
	}

	/**
	 * Paired with setPosition through id 1432; both use the int form of the property calls.
	 */
	public int getPosition() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1432);
		}
	}

	/**
	 * Shares id 1433 with setFormula, so both methods reach the same String property.
	 */
	public String getFormula() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(1433);
		}
	}

	/**
	 * isSorted and isSortDescending use separate ids (1434 and 1884), each with its own setter, so
	 * one flag can change without touching the other.
	 */
	public boolean isSorted() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1434);
		}
	}

	/**
	 * Of isCategory, isHidden and isResponse, only isHidden has a setter (setHidden, id 1436); the
	 * other two are read-only here.
	 */
	public boolean isCategory() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1435);
		}
	}

	public boolean isHidden() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1436);
		}
	}

	public boolean isResponse() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1437);
		}
	}

	/**
	 * Paired with setWidth through id 1438.
	 */
	public int getWidth() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1438);
		}
	}

	/**
	 * isField and isFormula read separate ids, 1930 and 1931, and neither has a setter; the
	 * formula text itself goes through getFormula and setFormula.
	 */
	public boolean isField() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1930);
		}
	}

	public boolean isFormula() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1931);
		}
	}

	public boolean isSortDescending() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1884);
		}
	}

	public boolean isHideDetail() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1885);
		}
	}

	/**
	 * isIcon (id 1886) is the one flag in the range 1884 to 1895 with no setter in this class.
	 */
	public boolean isIcon() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1886);
		}
	}

	public boolean isResize() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1887);
		}
	}

	/**
	 * Ascending and descending resort are two independent flags (1888 and 1889); nothing here
	 * clears one when the other is set.
	 */
	public boolean isResortAscending() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1888);
		}
	}

	public boolean isResortDescending() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1889);
		}
	}

	public boolean isShowTwistie() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1890);
		}
	}

	/**
	 * Only a flag; the name of the target view is a separate String property, id 1899, read by
	 * getResortToViewName.
	 */
	public boolean isResortToView() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1891);
		}
	}

	/**
	 * The secondary resort flag, its direction and its column index use three ids (1892, 1893,
	 * 2145), each with its own setter, so changing one leaves the others as they were.
	 */
	public boolean isSecondaryResort() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1892);
		}
	}

	public boolean isSecondaryResortDescending() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1893);
		}
	}

	/**
	 * Case and accent sensitivity are separate flags (1894 and 1895) with separate setters.
	 */
	public boolean isCaseSensitiveSort() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1894);
		}
	}

	public boolean isAccentSensitiveSort() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1895);
		}
	}

	/**
	 * The face is the only String among the body font properties; style, color and point size go
	 * through the int calls.
	 */
	public String getFontFace() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(1896);
		}
	}

	/**
	 * Paired with setListSep through id 1881 and returned as an int.
	 */
	public int getListSep() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1881);
		}
	}

	/**
	 * Body alignment (1882) and header alignment (1883) are separate ids, each with its own
	 * setter.
	 */
	public int getAlignment() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1882);
		}
	}

	public int getHeaderAlignment() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1883);
		}
	}

	/**
	 * The int style (1897) and the bold, italic, underline and strikethrough flags (2133 to 2136)
	 * are separate properties with separate setters; nothing in this class keeps them in step.
	 */
	public int getFontStyle() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1897);
		}
	}

	public int getFontColor() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1898);
		}
	}

	/**
	 * Paired with setFontPointSize through id 1905.
	 */
	public int getFontPointSize() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1905);
		}
	}

	public int getNumberDigits() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1906);
		}
	}

	public int getNumberFormat() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1907);
		}
	}

	/**
	 * The int attribute value (1908) and the parens, punctuated and percent flags (1915 to 1917)
	 * are read through different ids, and this class does not derive one from the other.
	 */
	public int getNumberAttrib() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1908);
		}
	}

	/**
	 * The date, time, zone and combined format getters use ids 1909 to 1912 in that order, each
	 * matched by a setter with the same id.
	 */
	public int getDateFmt() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1909);
		}
	}

	public int getTimeFmt() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1910);
		}
	}

	public int getTimeZoneFmt() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1911);
		}
	}

	public int getTimeDateFmt() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1912);
		}
	}

	/**
	 * The parent handle from NGetParent is mapped through the session's FindOrCreate and cast to
	 * this package's View; the cast throws ClassCastException if the object found is of another
	 * type.
	 */
	public lotus.domino.View getParent() throws NotesException {
		synchronized (this) {
			CheckObject();
			return (View) session.FindOrCreate(NGetParent());
		}
	}

	/**
	 * The header font ids run face 2129, style 2130, color 2131, size 2132, so a getter's order in
	 * this class does not follow its id order.
	 */
	public int getHeaderFontColor() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(2131);
		}
	}

	public String getHeaderFontFace() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2129);
		}
	}


	public int getHeaderFontPointSize() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(2132);
		}
	}

	public int getHeaderFontStyle() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(2130);
		}
	}

	/**
	 * An int kept apart from the secondary resort flags; setSecondaryResortColumnIndex writes the
	 * same id 2145.
	 */
	public int getSecondaryResortColumnIndex() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(2145);
		}
	}

	public boolean isFontBold() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2133);
		}
	}

	public boolean isFontItalic() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2134);
		}
	}

	public boolean isFontUnderline() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2135);
		}
	}

	public boolean isFontStrikethrough() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2136);
		}
	}

	/**
	 * Header font flags (2137 to 2140) are independent of the body font flags (2133 to 2136).
	 */
	public boolean isHeaderFontBold() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2137);
		}
	}

	public boolean isHeaderFontItalic() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2138);
		}
	}

	public boolean isHeaderFontUnderline() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2139);
		}
	}

	public boolean isHeaderFontStrikethrough() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2140);
		}
	}

	/**
	 * Each of the three number attribute flags has its own id and setter.
	 */
	public boolean isNumberAttribParens() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1915);
		}
	}

	public boolean isNumberAttribPunctuated() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1916);
		}
	}

	public boolean isNumberAttribPercent() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1917);
		}
	}

	/**
	 * Paired with setResortToViewName through id 1899.
	 */
	public String getResortToViewName() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(1899);
		}
	}

	/**
	 * Not synchronized itself; the lock is taken inside getTitle.
	 */
	public String toString() {
		String s = null;
		
		// Any exception from getTitle, including NotesException, is caught and discarded, so s
		// stays null and toString returns null instead of throwing.
		try {
			s = getTitle();
		} catch (Exception e) {}
		
		return s;
	}

	/**
	 * Writes take the same lock and call CheckObject first, just as the reads do, so a setter
	 * cannot run inside another synchronized call on this column.
	 */
	public void setAlignment(int align) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1882, align);
		}
	}

	public void setDateFmt(int datefmt) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1909, datefmt);
		}
	}

	public void setFontColor(int color) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1898, color);
		}
	}

	/**
	 * Written through the String form of the property call, under the same id 1896 that
	 * getFontFace reads.
	 */
	public void setFontFace(String font) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetString(1896, font);
		}
	}

	public void setFontPointSize(int size) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1905, size);
		}
	}

	public void setFontStyle(int style) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1897, style);
		}
	}

	/**
	 * Writes id 1433, the property getFormula returns.
	 */
	public void setFormula(String formula) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetString(1433, formula);
		}
	}

	public void setHeaderAlignment(int headeralign) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1883, headeralign);
		}
	}

	public void setAccentSensitiveSort(boolean accsensitivesort)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1895,
				accsensitivesort);
		}
	}

	public void setCaseSensitiveSort(boolean casesensitivesort)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1894,
				casesensitivesort);
		}
	}

	/**
	 * Sets only the hidden flag (1436); isCategory and isResponse have no counterpart setter.
	 */
	public void setHidden(boolean hidden) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1436, hidden);
		}
	}

	public void setHideDetail(boolean hidedetail) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1885, hidedetail);
		}
	}

	public void setResize(boolean sizable) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1887, sizable);
		}
	}

	public void setResortAscending(boolean resortascending)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1888, resortascending);
		}
	}

	public void setResortDescending(boolean resortdescending)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1889, resortdescending);
		}
	}

	/**
	 * Sets only the flag; the target view's name is set separately through setResortToViewName.
	 */
	public void setResortToView(boolean resorttoview) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1891, resorttoview);
		}
	}

	public void setSecondaryResort(boolean secresort) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1892, secresort);
		}
	}

	/**
	 * Changes only the direction flag (1893); the secondary resort flag and its column index are
	 * set by their own methods.
	 */
	public void setSecondaryResortDescending(
		boolean secresortdescending)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1893,
				secresortdescending);
		}
	}

	public void setShowTwistie(boolean showtwistie) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1890, showtwistie);
		}
	}

	/**
	 * Writes id 1884 alone and leaves the sorted flag (1434) untouched.
	 */
	public void setSortDescending(boolean sortdescending)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1884, sortdescending);
		}
	}

	public void setSorted(boolean sorted) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1434, sorted);
		}
	}

	public void setListSep(int listsep) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1881, listsep);
		}
	}

	public void setNumberAttrib(int numberattrib) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1908, numberattrib);
		}
	}

	public void setNumberDigits(int numberdigits) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1906, numberdigits);
		}
	}

	public void setNumberFormat(int numberformat) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1907, numberformat);
		}
	}

	/**
	 * Writes id 1432, the same property getPosition reads.
	 */
	public void setPosition(int position) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1432, position);
		}
	}

	public void setTimeDateFmt(int timedatefmt) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1912, timedatefmt);
		}
	}

	public void setTimeFmt(int timefmt) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1910, timefmt);
		}
	}

	public void setTimeZoneFmt(int timezonefmt) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1911, timezonefmt);
		}
	}

	/**
	 * Also changes what toString returns, since toString reads the title.
	 */
	public void setTitle(String title) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetString(1430, title);
		}
	}

	public void setWidth(int width) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(1438, width);
		}
	}

	/**
	 * The parameter i is the color value, written under id 2131 and read by getHeaderFontColor.
	 */
	public void setHeaderFontColor(int i) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(2131, i);
		}
	}

	public void setHeaderFontFace(String s) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetString(2129, s);
		}
	}

	public void setHeaderFontPointSize(int size) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(2132, size);
		}
	}

	public void setHeaderFontStyle(int style) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(2130, style);
		}
	}

	/**
	 * Writes the int index under id 2145 without touching the secondary resort flag set by
	 * setSecondaryResort.
	 */
	public void setSecondaryResortColumnIndex(int index)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetInt(2145, index);
		}
	}

	/**
	 * Sets the bold flag (2133) only; the int style written by setFontStyle is a separate
	 * property.
	 */
	public void setFontBold(boolean bold) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2133, bold);
		}
	}

	public void setFontItalic(boolean italic) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2134, italic);
		}
	}

	public void setFontUnderline(boolean underline) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2135, underline);
		}
	}

	public void setFontStrikethrough(boolean strike) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2136, strike);
		}
	}

	/**
	 * Header flag, id 2137, separate from the body bold flag set by setFontBold.
	 */
	public void setHeaderFontBold(boolean bold) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2137, bold);
		}
	}

	public void setHeaderFontItalic(boolean italic) throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2138, italic);
		}
	}

	public void setHeaderFontUnderline(boolean underline)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2139, underline);
		}
	}

	public void setHeaderFontStrikethrough(boolean strike)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(2140, strike);
		}
	}

	/**
	 * Writes flag 1915 only; the int value behind getNumberAttrib (1908) is set through
	 * setNumberAttrib.
	 */
	public void setNumberAttribParens(boolean attrib)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1915, attrib);
		}
	}

	public void setNumberAttribPunctuated(boolean attrib)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1916, attrib);
		}
	}

	public void setNumberAttribPercent(boolean attrib)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetBool(1917, attrib);
		}
	}

	/**
	 * Writes id 1899, the String getResortToViewName reads; it does not set the resort-to-view
	 * flag.
	 */
	public void setResortToViewName(String name)
		throws NotesException {
		synchronized (this) {
			CheckObject();
			PropSetString(1899, name);
		}
	}
};
