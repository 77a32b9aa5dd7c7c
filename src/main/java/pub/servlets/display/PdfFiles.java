/*
 * Streams a PDF from the configured document directory to the client. The file name is the last
 * segment of the request path, resolved inside that directory. An empty name, or a path that is
 * not a regular file, gets a 404.
 */
package pub.servlets.display;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.utils.PubProperties;

/**
 * Serves the files of the pdf_document_directory setting at /pdfs/<name>, where
 * ArticleBeanImpl.getPdfLink links an article's local PDF.
 */
public class PdfFiles extends HttpServlet {

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    // getName keeps only the last path segment, so "/a/b.pdf" looks up "b.pdf"; no path info gives
    // "" and therefore a 404.
    String name = request.getPathInfo() == null ? "" : new File(request.getPathInfo()).getName();
    File file = new File(PubProperties.getPdfDocumentDirectory(), name);
    if (name.length() == 0 || !file.isFile()) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    response.setContentType("application/pdf");
    response.setContentLength((int) file.length());
    InputStream in = new FileInputStream(file);
    try {
      OutputStream out = response.getOutputStream();
      byte[] buffer = new byte[8192];
      // Copies in 8 KB chunks until read reports end of file; only the file stream is closed here,
      // in the finally block.
      for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    } finally {
      in.close();
    }
  }
}
