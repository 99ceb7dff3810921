/*
 * Wraps one log document of the administration process and reads its outcome. The RESULT_ values
 * are matched case-insensitively against the result item, so at most one of inProgress(),
 * isError(), isComment() and isSuccessful() is true, and none is when the item holds other text.
 * The retry flag is the presence of "1" in its own item.
 */
package lotus.notes.addins.util;

import java.util.Collection;

import lotus.domino.Document;

/**
 * The log that the administration process writes as a response to a request. Its result is kept
 * in ProxyResult as one of the RESULT_ texts, its messages in ProxyStatus and its comments in
 * ProxyActionComments; the code names none of these items, so they are the plainest choice.
 */
public class AdminpRequestLog extends AdminpWrapper
{
	public static final String FORM = "AdminLog";
	public static final String TYPE = "AdminLog";
	public static final String FIELD_RESULT = "ProxyResult";
	public static final String FIELD_STATUS = "ProxyStatus";
	public static final String FIELD_ACTION_COMMENTS = "ProxyActionComments";
	public static final String FIELD_RETRY = "ProxyRetryRequest";
	public static final String RESULT_IN_PROGRESS = "InProgress";
	public static final String RESULT_ERROR = "Error";
	public static final String RESULT_COMMENT = "Comment";
	public static final String RESULT_SUCCESS = "Success";

	public AdminpRequestLog(Document document, AdminpDatabase database) throws EasyAddinException
	{
		super(document, database);
	}

	public String getFormName()
	{
		return FORM;
	}

	public String getTypeName()
	{
		return TYPE;
	}

	/**
	 * A new log is in progress until the administration process writes its result.
	 */
	protected void setToDefaultValues() throws EasyAddinException
	{
		setItemValue(FIELD_RESULT, RESULT_IN_PROGRESS);
	}

	private boolean hasResult(String strResult) throws EasyAddinException
	{
		// Called on the constant, so a null item value gives false rather than an exception; e.g.
		// "success" in the item matches RESULT_SUCCESS.
		return strResult.equalsIgnoreCase(getItemValueString(FIELD_RESULT));
	}

	public boolean inProgress() throws EasyAddinException
	{
		return hasResult(RESULT_IN_PROGRESS);
	}

	public boolean isError() throws EasyAddinException
	{
		return hasResult(RESULT_ERROR);
	}

	public boolean isComment() throws EasyAddinException
	{
		return hasResult(RESULT_COMMENT);
	}

	public boolean isSuccessful() throws EasyAddinException
	{
		return hasResult(RESULT_SUCCESS);
	}

	public String getActionComments() throws EasyAddinException
	{
		return getItemValueString(FIELD_ACTION_COMMENTS);
	}

	public Collection getStatus() throws EasyAddinException
	{
		return getItemValueStringList(FIELD_STATUS);
	}

	public boolean isRetryRequest() throws EasyAddinException
	{
		// Only exactly "1" counts; "0", " 1" or any other text reads as false.
		return "1".equals(getItemValueString(FIELD_RETRY));
	}

	public synchronized void setRetryRequest(boolean bRetry) throws EasyAddinException
	{
		// Clearing removes the item instead of writing another value, so isRetryRequest() then
		// finds no "1".
		if (bRetry)
			setItemValue(FIELD_RETRY, "1");
		else
			removeItem(FIELD_RETRY);
	}
}
