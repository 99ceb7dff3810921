package lotus.notes.apps.reports;

import Acme.JPM.Encoders.GifEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

public class RepChart
{
    /**
     * Chart Type constants
     */
    public static final int cNoChart = 0;
    public static final int cPieChart = 1;
    public static final int cBarChart = 2;
	public static final int cAllItems = -1;
	public static final int cMinChartItems = 10;  // minimum entries count

	/**
	 * Legend/Axis indicators
	 */
	public static final boolean cUseLegend = true;
	public static final boolean cNoLegend = false;
	public static final boolean cUseAxis = true;
	public static final boolean cNoAxis = false;

    /**
     * Image map geometry shape indicators
     */
    public static final String cRectShape = "RECT";
    public static final String cPolyShape = "POLYGON";
	public static final String cCircleShape = "CIRCLE";

    /**
     * Chart pixel size constants
     */
    public static final int cPieChartSize = 250;
	public static final int cPieChartLeftMargin = 100;

    public static final int cBarChartHeight = 250;
	public static final int cBarChartWidth = 500;
    public static final int cBarChartLeftMargin = 10;

	public static final int cLegendExtra = 180;  // pixels added to the chart size depending on the legend setting
	public static final int cAxisExtra = 40;     // pixels added to the chart height for the axis row

	public static final int cColorKeyBoxSize = 20;

	/**
	 * Chart style constants
	 */
    public static final int cChartHorizMargin = 10;
	public static final int cChartVertMargin = 2;
	public static final int cBarVertMarginPct = 20;
	public static final int cBarMaxHeight = 246;

	public static final int cGridDivisions = 10;
	public static final int cGridLabelSpace = 10;
    public static final int cGridFontSize = 10;
    public static final int cGridFontStyle = Font.PLAIN;
	public static final String cGridFontFace = "Ariel";

	/**
	 * Exception strings
	 */
	private String cBadChartError;


    /**
     * Misc.
     */
	public static final String cGifExt = ".gif";

    /**
     *   ==============================================
     *      internationalization support
     *   ==============================================
     */

    private InternationalResources international_string = 
	new InternationalResources("lotus/notes/apps/reports/ReportsResources");


    /**
     *   ==============================================
     *      Chart color specifications
     *   ==============================================
     */

	/**
	 *   Color indices per row; the row index
	 *   specifies an entry into the vector.
	 */
	private static Vector sRowColors = new Vector();
    static
    {
        sRowColors.addElement(new Integer(2));
        sRowColors.addElement(new Integer(4));
        sRowColors.addElement(new Integer(3));
        sRowColors.addElement(new Integer(7));
        sRowColors.addElement(new Integer(14));
        sRowColors.addElement(new Integer(5));
        sRowColors.addElement(new Integer(6));
        sRowColors.addElement(new Integer(8));
        sRowColors.addElement(new Integer(10));
        sRowColors.addElement(new Integer(0));
    }

	/**
	 *   Colors used by the bar chart; the array index
	 *   specifies an entry into the vector.
	 */
	private static Vector sBarColors = new Vector();
    static
    {
        sBarColors.addElement(Color.red);
        sBarColors.addElement(Color.blue);
        sBarColors.addElement(Color.green);
        sBarColors.addElement(Color.cyan);
        sBarColors.addElement(Color.gray);
        sBarColors.addElement(Color.magenta);
        sBarColors.addElement(Color.yellow);
        sBarColors.addElement(Color.red.darker());
        sBarColors.addElement(Color.blue.darker());
        sBarColors.addElement(Color.black);
    }

    
	/**
	 *   ==============================================
	 *      PUBLIC INTERFACE
	 *   ==============================================
	 */


    // get properties
    public int getChartType() { return mChartType; };
    public int getChartWidth() { return mChartWidth; };
    public int getChartHeight() { return mChartHeight; };
    public int getChartItemMax() { return mChartItemMax; };

    public boolean useLegend() { return mUseLegend; };
    public boolean useAxis() { return mUseAxis; };
    public int axisWidth() { return mAxisWidth; };
    public String axisDelims() { return mAxisDelims; };

    public Vector getLabels() { return mLabels; };
    public Vector getValues() { return mValues; };

    public Vector getColorKeyBoxSpecs() { return mColorKeyBoxSpecs; };
    public Vector getColorKeyHexStrings() { return mColorKeyHexStrings; };

	public Vector getAreaCoords() { return mAreaCoords; };
    public String getAreaShape() { return mAreaShape; };

    public Image getImage() { return mImage; };

    
    /**
     * Writes the specified gif image to an output stream identified
     * by the specific file 'gifFile'.  This requires Acme.JPM.Encoders.
     */
    public static void writeImageAsGif(Image aImage, String gifFile) 
	throws Exception
    {
    	FileOutputStream outstream = null;
    	
    	try 
    	{
		    // The encoder class is checked before the output file is opened. If it is missing, the
		    // resource string id "no_acme_package" is thrown.
		    Class.forName("Acme.JPM.Encoders.GifEncoder");
			
			outstream = new FileOutputStream(gifFile);
			
			new GifEncoder(aImage, outstream).encode();
			outstream.close();
			
    	}
		catch (ClassNotFoundException ex) 
		{
			try { outstream.close(); } catch (Exception e) {}

			File todelete = new File(gifFile);
			todelete.delete();

			throw new Exception("no_acme_package"); // for ressource string id
    	}
    }


	
	public void writeAsGif(String filename) throws Exception
    {
		if (mImage == null) return;
		writeImageAsGif(mImage, filename);
    }



	public String writeAsTempGif(String inPrefix) throws Exception
    {
		mChartSpec = makeTempSpec(inPrefix);
		
		writeAsGif(mChartSpec);
		
		return mChartSpec;
    }


	public synchronized String makeTempSpec(String inPrefix)
    {
		// The random part (0..10000 inclusive) separates names made within the same millisecond.
		long rand = java.lang.Math.round(Math.random() * 10000.0);
		long time = new Date().getTime();

		return (new StringBuffer()).append(inPrefix).append(time).append("-").append(rand).append(cGifExt).toString();
    }





    public void writeColorKeyBoxes(String filePrefix) throws Exception
    {
		// The list is rebuilt on every call, with one spec per bar, capped at the 10 entries in
		// sRowColors.
		mColorKeyBoxSpecs.removeAllElements();

	    int barsLen = Math.min(Math.min(getChartItemMax(), mValues.size()), 
							   sRowColors.size());

		for (int i = 0; i < barsLen; i++)
		    {
				Color c = getColorForBar(i);
				if (c == null) continue;

		   		String hexstr = makeColorHexString(c);

				String boxspec = (new StringBuffer()).append(filePrefix).append(hexstr).append(cGifExt).toString();

				mColorKeyBoxSpecs.addElement(boxspec);

		   		java.io.File colorfile = new java.io.File(boxspec);
				// Files are named by color, so an existing file for the same prefix is reused, and
				// its spec is still listed.
				if (colorfile.exists()) continue;

		   		Image image = mImageWin.createImage(cColorKeyBoxSize, cColorKeyBoxSize);
				// If no image can be created, the method stops without listing the remaining
				// boxes.
				if (image == null) return;

		   		Graphics imageGraph = image.getGraphics();
				imageGraph.setColor(c);
				imageGraph.fillRect(0, 0, cColorKeyBoxSize, cColorKeyBoxSize);

		   		writeImageAsGif(image, boxspec);
		    }
    }



    private void makeColorKeyHexStrings()
    {
		mColorKeyHexStrings.removeAllElements();

	    int barsLen = Math.min(Math.min(getChartItemMax(), mValues.size()), 
							   sRowColors.size());

		for (int i = 0; i < barsLen; i++)
		    {
				Color c = getColorForBar(i);
				if (c == null) continue;

		   		String hexstr = makeColorHexString(c);
				mColorKeyHexStrings.addElement((new StringBuffer()).append("#").append(hexstr).toString());
		    }
    }


    private String makeColorHexString(Color c)
    {
		String r = Integer.toHexString(c.getRed());
		String g = Integer.toHexString(c.getGreen());
		String b = Integer.toHexString(c.getBlue());

		// Each channel is padded to two hex digits: (0, 0, 255) gives "0000ff", in lower case.
		if (r.length() < 2) r = (new StringBuffer()).append("0").append(r).toString();
		if (g.length() < 2) g = (new StringBuffer()).append("0").append(g).toString();
		if (b.length() < 2) b = (new StringBuffer()).append("0").append(b).toString();
		
		return (new StringBuffer()).append(r).append(g).append(b).toString();
    }





	/**
	 * Create the chart image.
	 * The values list contains numeric strings, which are
	 * converted into longs to find the value range and total.
	 * Only the first mChartItemMax values are used.
	 */
	private void makeChart() throws Exception
    {
		long gridmin = Long.MAX_VALUE;
		long gridmax = Long.MIN_VALUE;
		long total = 0;

		for (int i = 0; i < mChartItemMax && i < mValues.size(); i++)
		{
	    	String value = (String)mValues.elementAt(i);
		    if (value == null || value.length() < 1) continue;

	    	// A non-numeric string throws NumberFormatException, which propagates out of the
	    	// constructor.
	    	long number = new Long(value).longValue();
	    	if (number < gridmin) gridmin = number;
	    	if (number > gridmax) gridmax = number;

	    	total += number;
		}

		// If no non-empty value was seen, the sentinels are reset to 0 so the range checks below
		// still apply.
		if (gridmin == Long.MAX_VALUE) gridmin = 0;
		if (gridmax == Long.MIN_VALUE) gridmax = 0;


	// If every value is below 1, the range is fixed at 0..2. If all values are equal, the floor is
	// set to 90% so the range is not empty; all 50 gives 45..50.
	if (gridmax < 1) { gridmin = 0; gridmax = 2; };
	if (gridmin == gridmax) gridmin = (long)Math.ceil(gridmax * 0.9);


		makeImage();

		// Any other chart type leaves the white image blank and the shape at RECT.
		switch (mChartType)
		{
	    case cPieChart:
                mAreaShape = cPolyShape;
		    	makePieChart(total);
		    	break;

	    case cBarChart:
                mAreaShape = cRectShape;
		    	makeBarChart(gridmin, gridmax);
		    	break;
		}

    }


    private void makeImage()
    {
		mImage = mImageWin.createImage(mChartWidth, mChartHeight+mAxisHeight);
		if (mImage == null) return;

 	   	Graphics ig = mImage.getGraphics();
		ig.setColor(Color.white);
		ig.fillRect(0, 0, mChartWidth, mChartHeight+mAxisHeight);
    }


	/**
	 * makePieChart()
	 * Draw a pie chart into the chart image
	 */
        private void makePieChart(long total) throws Exception
	{
	    if (total == 0) throw new Exception(cBadChartError);

	    Graphics imageGraph = mImage.getGraphics();

	    int degree = 0;
	    for (int i = 0; i < mChartItemMax && i < mValues.size(); i++)
	    {
		// set the current color...
		imageGraph.setColor(getColorForBar(i));

		// figure out the actual displacement for the current data item
		// and draw it into the chart.
		long ext = getValue(mValues, i);
		if (ext < 0) continue;

		// Integer division drops fractions, so the last shown slice takes whatever is left of 360
		// to close the circle. Values 1, 2 and 4 give 51 and 102 degrees, then 207 instead of 205.
		int span = (int)(360 * ext / total);
		if ((i == mChartItemMax-1) || (i == mValues.size()-1)) span = 360 - degree;

		imageGraph.fillArc(0, 0, cPieChartSize, cPieChartSize, degree, span);
		degree += span;
	    }
	}


	/**
	 * makeBarChart()
	 * This routine draws the whole bar chart into the chart image;
	 * this includes drawing the grid, the bars, and generating
	 * the coordinates for each bar needed for the client-side image
	 * map used in the chart UI.
	 */
	private void makeBarChart(long mingrid, long maxgrid) throws Exception
    {
    	Graphics imageGraph = mImage.getGraphics();

    	////
    	//  ==>  initialization
    	////

    	//  obtain the grid text margin
    	int gridtextmargin = drawBarChartGrid(imageGraph, mingrid, maxgrid);
    	
    	//  get the bars count
    	int barscnt = Math.min(getChartItemMax(), mValues.size());

    	//  calculate the bar width in pixels
    	int barwidth = (getChartWidth() - gridtextmargin - cChartHorizMargin) / (2 * barscnt + 1);
    	
    	//  grid text margin and bar width
    	int margin = gridtextmargin + cChartHorizMargin + barwidth;
    	
    	//  calculate and draw the baseline
    	int base = getChartHeight() - cChartVertMargin;
		drawBaseLine(imageGraph, margin, base, barscnt, barwidth);


    	////
    	//  ==>  then draw all columns
    	////

        // draw x-axis labels
	    if (useAxis())
	    	drawAxis(imageGraph, margin, base, barscnt, barwidth);

    	// draw the bars
    	drawBars(imageGraph, margin, base, barscnt, barwidth, mingrid, maxgrid);
    }


    private int drawBarChartGrid(Graphics imageGraph, long mingrid, long maxgrid) throws Exception
    {
    	long lowgrid = calcBarFloor(mingrid, maxgrid);
    	long higrid = calcBarCeil(mingrid, maxgrid);

    	long gridlines = calcGridScale(Math.abs(higrid - lowgrid));
		Font gFont = new Font(cGridFontFace, cGridFontStyle, cGridFontSize);
    	FontMetrics gfm = imageGraph.getFontMetrics(gFont);

    	int lineHeight = gfm.getHeight();

    	int gridtextwidth = gfm.stringWidth(numericLabelFor(higrid)) + cGridLabelSpace;
    	int maxgridtextbot = getChartHeight() - 2 - lineHeight;
    	int mintextspacing = 0;

    	//  walk along the grid and draw the reference lines
    	for (long fix = lowgrid; fix < higrid; fix += Math.max(1, gridlines))
    	{
    		long barheight = calcBarHeight(fix, mingrid, maxgrid);
    		
    		int linex0 = cChartHorizMargin + gridtextwidth;
        	// The 2 here matches cChartVertMargin used for the baseline, so grid lines and bars
        	// share the same zero row.
        	int liney0 = (int)(getChartHeight() - 2 - barheight);

    		String linelabel = numericLabelFor(fix);
    		
    		int linewidth = gfm.stringWidth(linelabel);
    		int textx0 = linex0 - linewidth - cGridLabelSpace;
    		int texty0 = liney0 + lineHeight / 2 - 1;

    		//  draw a grid line only if we have some space left
    		if (texty0 < maxgridtextbot && texty0 > lineHeight)
    		{
    			maxgridtextbot = texty0 - lineHeight - mintextspacing;

    			imageGraph.setColor(Color.black);
    			imageGraph.drawString(linelabel, textx0, texty0);

    			imageGraph.setColor(Color.lightGray);
		    	imageGraph.drawLine(linex0, liney0, getChartWidth() - cChartHorizMargin, liney0);
    		}
    	}

    	return gridtextwidth;
    }
    

    private void drawBaseLine(Graphics imageGraph, int margin, int bottom, int barscnt, int barwidth)
    {
    	// The baseline starts at the grid label edge, one bar width left of the first bar, and
    	// stops at the right margin. The two lines make it two pixels thick.
    	int edge = Math.min(margin + barscnt * (barwidth * 2), getChartWidth() - cChartHorizMargin);
    	
    	imageGraph.setColor(Color.black);
	    imageGraph.drawLine(margin - barwidth, bottom, edge, bottom);
	    imageGraph.drawLine(margin - barwidth, bottom + 1, edge, bottom + 1);
    }

    

    // draw x-axis
    private void drawAxis(Graphics imageGraph, int margin, int bottom, int barscnt, int barwidth)
    {
		// Shifting by half a bar width centres each label under its bar.
		margin += barwidth / 2;
		int axisbot = bottom + mAxisHeight / 2;

		Font axFont = new Font(cGridFontFace, cGridFontStyle, cGridFontSize-1);
		imageGraph.setFont(axFont);

		FontMetrics axfm = imageGraph.getFontMetrics(axFont);
		int lineHeight = axfm.getHeight() / 2;

		imageGraph.setColor(Color.black);

		for (int i = 0; i < barscnt; i++)
		{
		    String lab = (String)mLabels.elementAt(i);
	    	if (lab == null || lab.length() < 1) { margin += barwidth * 2; continue; }

	    	// Labels are cut at mAxisWidth characters and at the first delimiter character; a
	    	// label left empty is not drawn. mLabels must hold at least barscnt entries.
	    	int len = Math.min(mAxisWidth, lab.length());
		    for (int j = 0; j < len; j++)
		    {
				char ch = lab.charAt(j);
				if (mAxisDelims.indexOf(ch) != -1) len = j;
		    }

		    if (len < 1) { margin += barwidth * 2; continue; }
		    lab = lab.substring(0,len);

		    int labwidth = axfm.stringWidth(lab) / 2;
		    imageGraph.drawString(lab, margin - labwidth, axisbot - lineHeight);

		    margin += barwidth * 2;
		}

    }


    // draw the bars
    private void drawBars(Graphics imageGraph, int margin, int bottom, int barscnt, int barwidth, long mingrid, long maxgrid)
    {
    	for (int i = 0; i < barscnt; i++)
        {
            // set the current color...
            Color c = Color.white;

            if (i < sRowColors.size())
            {
	            try { c = getColorForBar(i); } catch (Exception e) {}
            }

            // draw the whole bar
            long ext = getValue(mValues, i);
            // Bars at or below 0 are neither drawn nor given map coordinates, so mAreaCoords holds
            // one entry per drawn bar, not one per value.
            if (ext > 0)
            {
                int barheight = calcBarHeight(ext, mingrid, maxgrid);
                int top = bottom - barheight;

                drawBar(imageGraph, margin, top, barwidth, barheight, c);
                // These are the x1,y1,x2,y2 of the bar, matching the RECT shape set in makeChart.
                String bbcoord = (new StringBuffer()).append(margin).append(",").append(top).append(",").append(margin+barwidth).append(",").append(top+barheight).toString();
	    	    mAreaCoords.addElement(bbcoord);
            }

            margin += barwidth * 2;
        }
    }


	/**
	 * Draw a flat bar with a black outline
	 */
	private void drawBar(Graphics g, int x, int y, int width, int height, Color filler)
    {
		// The outline is drawn first, one pixel left of and above the bar. The fill then covers
		// the outline's bottom edge, so the bar sits directly on the baseline.
		g.setColor(Color.black);
		g.drawRect(x - 1, y - 1, width + 1, height);
		g.setColor(filler);
		g.fillRect(x, y, width, height);
    }



	/**
	 * Draw a 3-d like rectangle...
	 * Note that width and height refer to the visible body of the
	 * rectangle (i.e. the shadows of the top and right sides are
	 * not included).
	 */
	private void draw3dRect(Graphics g, int x, int y, int width, int height, int shWidth, Color filler)
    {
		int i;

		// draw out the 2-3 polygons which will represent the whole
		// rectangle...

		// first, fill the top slanted surface
		g.setColor(Color.lightGray);
		for (i = 0; i < shWidth; i ++)
		{
		    g.drawLine(x + shWidth - i, y + i, x + width - (i + 1), y + i);
		}

		// next, we fill the right slanted surface
		g.setColor(filler.darker());
		for (i = 1; i <= shWidth; i++)
                {
                    g.drawLine(x + width - i, y + i - 1, x + width - i, y + height - shWidth + i);
		}

		// finally, we fill the main body
		g.setColor(filler);
		g.fillRect(x, y + shWidth, width - shWidth, height);
    }






	/**
	 *   ==============================================
	 *      SUPPLEMENTAL METHODS
	 *   ==============================================
	 */


	/**
	 *   Calculate the vertical margin added above and below the bar values
	 */
	private long calcBarVertMargin(long mingrid, long maxgrid)
	{
		// The range is padded by 20%, taken of at least max(10, 10^(order-1)). Min 100 and max 120
		// give order 3, a minimum range of 100 and a 20-unit margin, so the floor is 80 and the
		// ceiling 140.
		double ext = Math.abs(maxgrid - mingrid);
		double minext = Math.max(cGridDivisions, Math.pow(10, calcOrderOfMag(maxgrid) - 1));
		if (ext < minext) ext = minext;

		return Math.round(cBarVertMarginPct * ext / 100.0);
	}

    
	private long calcBarFloor(long mingrid, long maxgrid)
	{
		// The floor is never below 0.
		return Math.max(0, mingrid - calcBarVertMargin(mingrid, maxgrid));
	}
    
	private long calcBarCeil(long mingrid, long maxgrid)
	{
		return maxgrid + calcBarVertMargin(mingrid, maxgrid);
	}

    
	/**
	 *   Calculate the pixel height for the specified value
	 */
	private int calcBarHeight(long item, long mingrid, long maxgrid)
	{
	    long floor = calcBarFloor(mingrid, maxgrid);
		float factor = calcPixelsPerValue(mingrid, maxgrid);

		// This is the pixel height above the floor, truncated toward zero. With floor 80, ceiling
		// 140 and 246 / 60 = 4.1 pixels per unit, a value of 120 is 164 pixels tall.
		return (new Float((item - floor) * factor)).intValue();
	}

    
	/**
	 *   Calculate the number of pixels per value unit
	 */
	private float calcPixelsPerValue(long mingrid, long maxgrid)
	{
		long floor = calcBarFloor(mingrid, maxgrid);
		long span = Math.abs(calcBarCeil(mingrid, maxgrid) - floor);

	    float xpu = 0;

	    // A zero span would divide by zero, so the full height per unit is used instead.
	    if (span < 1)
	    {
			xpu = cBarMaxHeight;
	    }
	    else
	    {
			xpu = (float)cBarMaxHeight / span;
	    }
		
	    return xpu;
	}
    
	/**
	 *  Calcuate the grid scale
	 */
	private long calcGridScale(long ext) throws Exception
	{
		// The order is never negative, so rough is 0.1 or 1. For a range of 60, rough is 1 and the
		// step is round(60 / 10) = 6.
		double rough = Math.min(1, Math.pow(10, calcOrderOfMag(ext) - 1));
		if (rough == 0) throw new Exception(cBadChartError);

		return Math.round(Math.round(ext / rough) * rough / cGridDivisions);
	}
    
	/**
	 *   Calculate the order of magnitude, as a power of 10
	 */
	private long calcOrderOfMag(float how)
	{
		long order = 0;
		// This counts divisions by 10 until the value is at most 1: 120 gives 3, 100 gives 2, and
		// anything at or below 1 gives 0.
		while (how > 1)
		{
			how /= 10.0;
			order++;
		}
		
		return order;
	}

    
	/**
	 *   Produce a numeric string with separator commas
	 */
	private String numericLabelFor(long label)
	{
		String str = Long.toString(label);
		
		int len = str.length();
		// Only strings longer than four characters get separators, so 1000 stays as is while 12345
		// becomes 12,345.
		if (len > 4)
		{
		    String norm = new String();
		    for (int i = 0; i < len; i++)
		    {
				if ((i > 0) && ((i % 3) == 0)) norm = (new StringBuffer()).append(",").append(norm).toString();
				norm = (new StringBuffer()).append(str.charAt(len - i - 1)).append(norm).toString();
		    }

		    str = norm;
		}
		
		return str;
    }


    
	/**
	 *   Obtain a value from within the array
	 */
    private long getValue(Vector values, int index)
    {
		String val = (String)values.elementAt(index);
		// -1 marks a null or empty entry. The pie skips negatives, and the bars skip anything not above 0.
		if (val == null || val.length() < 1) return -1;
	
		long nice = new Long(val).longValue();
	
		return nice;
    }
    
	/**
	 *
	 *   CONSTRUCTOR
	 *
	 *     -- def represents a RepDef object; it supports:
	 *
	 *          public int getChartType();
	 *          public boolean useLegend();
	 *          public boolean useAxis();
	 *          public int getAxisWidth();
	 *          public String getAxisDelims();
	 *          public int getChartItemMax();
	 *
	 *     -- labels is a list of String objects
	 *     -- values is a list of String objects, which are integers
	 */
    public RepChart(RepDef def, Vector labels, Vector values) throws Exception
    {
		cBadChartError = "bad_chart_data";
		String windowingError = "error_windowing_not_active";

		mChartType = def.getChartType();
		mUseLegend = def.useLegend();
		mUseAxis = def.useAxis();
		mAxisWidth = def.getAxisWidth();
		mAxisDelims = def.getAxisDelims();

		mLabels = labels;
		mValues = values;
		
		mChartItemMax = def.getChartItemMax();

	    // -1 (cAllItems) means every value. The result is then raised to at least cMinChartItems,
	    // so a limit of 3 with 20 values still shows 10. Loops also stop at mValues.size(), so
	    // having fewer values than the limit is fine.
	    mChartItemMax = (mChartItemMax == cAllItems) ? mValues.size() : mChartItemMax;
   		mChartItemMax = Math.max(mChartItemMax, cMinChartItems);

	    try
	    {
		// addNotify creates the native peer; without it createImage returns null. Exceptions and
		// errors from the windowing system are both reported as the same resource string id.
		mImageWin = new Frame();
                mImageWin.addNotify();
            }
	    
	    catch (Exception e)
	    {
		throw new Exception(windowingError);
	    }
	    
	    catch (java.lang.Error e)
	    {
		throw new Exception(windowingError);
	    }

		mAxisHeight = 0;

		// set the remaining graphics parameters, which depend
		// on the other, given parameters...
		switch (mChartType)
		{
	    case cPieChart:
		// Width and height are 250 when mUseLegend is true, and 430 with cLegendExtra added
		// otherwise.
		mChartWidth = cPieChartSize + (mUseLegend ? 0 : cLegendExtra);
		mChartHeight = cPieChartSize + (mUseLegend ? 0 : cLegendExtra);
		break;

	    case cBarChart:
		mChartWidth = cBarChartWidth + (mUseLegend ? 0 : cLegendExtra);
		mChartHeight = cBarChartHeight;
		if (mUseAxis) mAxisHeight = cAxisExtra;
		break;
		}

		makeColorKeyHexStrings();
		// makeChart needs the sizes set by the switch above. A chart type other than pie or bar
		// leaves them at 0.
		makeChart();
    }



    /**
     * Returns false when the windowing system could not create the image.
     */
    public boolean isValid() { return (mImage != null); }



	/**
	 *  Returns the color appropriate to the particular row in the set
	 */
	public static int getColorForRow(int row)
	{
		int color = 1;

	    // A row past the 10 entries falls back to 1.
	    try { color = ((Integer)(sRowColors.elementAt(row))).intValue(); }
	    catch (Exception e) {}

		return color;
    }




    // get the color to use for the i-th item
    public Color getColorForBar(int i)
    {
        // Items past the 10 listed colors are drawn white.
        if (i < sBarColors.size())
	    return (Color) sBarColors.elementAt(i);
	else
	    return Color.white;
    }




    public void cleanUp()
    {
		// Call this only when done; writeColorKeyBoxes needs mImageWin.
		mImageWin.dispose();
		mImageWin = null;
    }



    //  object variables
    
    protected int mChartType;
    protected int mChartWidth;
    protected int mChartHeight;
    protected int mAxisHeight;
    protected int mChartItemMax;
    
    protected boolean mUseLegend;
    protected boolean mUseAxis;
    protected int mAxisWidth;
    protected String mAxisDelims;

    protected Vector mLabels;
    protected Vector mValues;

    protected String mChartSpec = "";

    protected Vector mColorKeyBoxSpecs = new Vector();
    protected Vector mColorKeyHexStrings = new Vector();
    
    //  image map geometry for the chart
    protected Vector mAreaCoords = new Vector();
    protected String mAreaShape = new String(cRectShape);

    protected Image mImage;
    Frame mImageWin;

}
