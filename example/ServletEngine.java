/*
 * Drives a servlet class through ServletClassLoader twice to show a class reload. serve creates
 * the servlet from the given loader. For each raw request argument it calls
 * standin.domino.servlet.NativeStub.request to get a context number, and builds request and
 * response proxies whose calls map onto NativeStub calls for that context. It then runs service,
 * writes the buffered body and prints the whole response. Between the two serve calls, main moves
 * the class file's modification time one second later and prints shouldReload before and after.
 * The second round is served from the loader that reinstantiate returns.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.servlet.NativeStub;
import lotus.domino.servlet.ServletClassLoader;

/**
 * The README's example of the servlet engine's part: loads a servlet class from a folder through
 * ServletClassLoader and hands it each HTTP request of the arguments, as the stand-in web server
 * took it (standin.domino.servlet.NativeStub.request); the servlet's request and response go to the
 * web server through NativeStub, and the response's bytes are printed. Then the class file gets a
 * new time, as a new compile gives it, and the loader that reinstantiate gives serves the requests
 * again with the class loaded anew. Arguments: the folder, the class name, the requests.
 */
public class ServletEngine {

    // the request's methods that give a server variable
    private static final Map<String, String> VARIABLES = Map.of("getMethod", "REQUEST_METHOD", "getQueryString",
            "QUERY_STRING", "getPathInfo", "PATH_INFO", "getProtocol", "SERVER_PROTOCOL", "getContentType", "CONTENT_TYPE");

    public static void main(String[] args) throws Exception {
        ServletClassLoader loader = new ServletClassLoader(args[0]);
        serve(loader, args);
        // The dotted class name becomes a path under the folder, so a.b.Hello maps to
        // a/b/Hello.class.
        File cls = new File(args[0], args[1].replace('.', '/') + ".class");
        System.out.println("shouldReload: " + loader.shouldReload(args[1]));
        // Adding 1000 ms makes the file look newer than when it was loaded; the next print shows
        // whether the loader noticed.
        cls.setLastModified(cls.lastModified() + 1000);
        System.out.println("shouldReload after the class file changed: " + loader.shouldReload(args[1]));
        // The servlet is created again from the new loader, so static state such as HelloServlet's
        // counter starts over.
        serve(loader.reinstantiate(), args);
    }

    private static void serve(ClassLoader loader, String[] args) throws Exception {
        // The class needs an accessible no-argument constructor.
        Servlet servlet = (Servlet) loader.loadClass(args[1]).getDeclaredConstructor().newInstance();
        // Requests start at index 2, after the folder and the class name; with only two arguments
        // the servlet is created but serves nothing.
        for (int i = 2; i < args.length; i++) {
            // ISO-8859-1 turns each char below 256 into one byte, so the request text passes
            // through byte for byte.
            int ctx = standin.domino.servlet.NativeStub.request(args[i].getBytes("ISO-8859-1"));
            HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(ServletEngine.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, a) -> {
                    // Each of the five mapped methods answers with the matching server variable,
                    // for example getQueryString with QUERY_STRING.
                    if (VARIABLES.containsKey(method.getName()))
                        return NativeStub.getServerVariable(ctx, VARIABLES.get(method.getName()));
                    if (method.getName().equals("getHeader"))
                        return NativeStub.getServerVariable(ctx, "HTTP_" + ((String) a[0]).toUpperCase().replace('-', '_'));
                    if (method.getName().equals("getReader"))
                        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(NativeStub.read(ctx))));
                    return null;
                });
            // The servlet writes into this buffer, and nothing of the body reaches NativeStub
            // until service returns.
            StringWriter out = new StringWriter();
            HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(ServletEngine.class.getClassLoader(),
                new Class<?>[] { HttpServletResponse.class }, (proxy, method, a) -> {
                    switch (method.getName()) {
                    // The status goes on with an empty reason text; HelloServlet's POST sets 201
                    // here.
                    case "setStatus": NativeStub.setReturnCode(ctx, (Integer) a[0], ""); break;
                    case "setContentType": NativeStub.set(ctx, "Content-Type", (String) a[0]); break;
                    case "setHeader": NativeStub.set(ctx, (String) a[0], (String) a[1]); break;
                    case "getWriter": return new PrintWriter(out);
                    }
                    return null;
                });
            servlet.service(request, response);
            // The body is written once, after the servlet has set any status and headers.
            NativeStub.write(ctx, out.toString());
            // Decoding with the same charset gives back one char per byte of the response.
            System.out.print(new String(standin.domino.servlet.NativeStub.response(ctx), "ISO-8859-1"));
        }
    }
}
