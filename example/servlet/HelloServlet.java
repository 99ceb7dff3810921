/*
 * Answers GET and POST with plain text, and both bump one static counter. Because the counter is
 * static, it starts over only when the class is loaded again, as ServletEngine does after
 * reinstantiate.
 */
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet of the README's servlet engine example (example/ServletEngine.java): it greets a
 * GET's query and user agent, takes a POST's body, and counts the requests served since its class
 * was loaded.
 */
public class HelloServlet extends HttpServlet {

    /**
     * Shared by every instance of the class and incremented before printing, so the first request
     * reports 1.
     */
    private static int served;

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.setContentType("text/plain");
        // A GET without a query string prints "null" for it.
        resp.getWriter().println("Hello " + req.getQueryString() + " (" + req.getHeader("User-Agent") + "), request "
                + ++served + " of this class");
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Only the first line of the body is read; an empty body gives null, which is printed as
        // "null".
        String body = req.getReader().readLine();
        resp.setStatus(HttpServletResponse.SC_CREATED);
        resp.setContentType("text/plain");
        resp.getWriter().println("Posted " + body + ", request " + ++served + " of this class");
    }
}
