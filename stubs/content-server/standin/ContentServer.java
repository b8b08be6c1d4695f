/*
 * Stand-in for the app's content servers (publications.example / downloads.example), which can't be
 * had here. It serves stubs/content (or the folder in -Dstandin.content) by URL path for both hosts,
 * answers the web-service calls size-v3.php and updated-v2.php from those files, zips <name>.xml
 * when <name>.zip is asked for, answers a hymn's score PDF that has no sample file with a one-page
 * PDF naming it, and takes https through CONNECT into its own TLS with a self-signed certificate
 * made at start.
 *
 * In tests: ContentServer.start() (a free loopback port) sets the JVM proxy and trust-store settings.
 * Standalone, from the project root (default port 8089):
 *   java -cp target/test-classes standin.ContentServer [port]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ContentServer {

    /** Folder of each NotificationFileType key (the ft parameter of the web services). */
    private static final Map<String, String> FOLDERS = new HashMap<>();
    static {
        FOLDERS.put("bc", "/files/publications/mobile/download/bibles/condensed/");
        FOLDERS.put("sbl", "/files/publications/periodicals/sbl/xml/");
        FOLDERS.put("rh", "/files/publications/periodicals/periodical/rmrh/xml/");
        FOLDERS.put("ym", "/files/publications/periodicals/periodical/ym/xml/");
        FOLDERS.put("hyx", "/files/publications/mobile/download/hymnals/xml/");
        FOLDERS.put("hyp", "/files/publications/mobile/download/hymnals/pdf/");
        FOLDERS.put("dev", "/files/publications/mobile/download/devotionals/");
        FOLDERS.put("blf", "/files/publications/mobile/download/beliefs/");
    }

    private static final String PASSWORD = "changeit";

    private static int port = -1;
    private static File content;
    private static KeyManager[] keyManagers;

    public static int start() {
        return start(0);
    }

    static synchronized int start(int wanted) {
        if (port != -1) {
            return port;
        }
        try {
            content = new File(System.getProperty("standin.content", "stubs/content"));
            File trustStore = makeTls();
            ServerSocket server = new ServerSocket(wanted, 50, InetAddress.getLoopbackAddress());
            port = server.getLocalPort();
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        Thread t = new Thread(() -> serve(socket));
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "standin-content-server");
            acceptor.setDaemon(true);
            acceptor.start();

            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(port));
            System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the content server", e);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("content server on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
        System.out.println("trust store: " + System.getProperty("javax.net.ssl.trustStore"));
        Thread.currentThread().join();
    }

    /** Makes the self-signed certificate for both hosts; returns a trust store holding it. */
    private static File makeTls() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        File keys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-alias", "standin",
                "-dname", "CN=downloads.example", "-ext", "san=dns:downloads.example,dns:publications.example",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        keyManagers = kmf.getKeyManagers();

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keyStore.getCertificate("standin"));
        File trustStore = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        return trustStore;
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // proxy headers are not needed
                }
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // the TLS of the provider that is first now, as the client's is (Robolectric puts Conscrypt first)
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers, null, null);
                try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, "localhost", s.getPort(), true)) {
                    ssl.setUseClientMode(false);
                    answer(readLine(ssl.getInputStream()), ssl.getInputStream(), ssl.getOutputStream());
                }
            } else {
                answer(requestLine, in, s.getOutputStream());
            }
        } catch (Exception e) {
            // the client went away or sent no request
        }
    }

    /** Answers one GET, HEAD or POST given in absolute form (proxy) or origin form (tunnel). */
    private static void answer(String requestLine, InputStream in, OutputStream out) throws IOException {
        String[] request = requestLine.split(" ");
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        in.readNBytes(length); // a posted form is not needed: ft and fn come in the query string

        URI uri = URI.create(request[1]);
        String path = uri.getPath();
        String status = "200 OK";
        String type = "text/plain";
        byte[] body;
        if (path.endsWith("/ws/size-v3.php") || path.endsWith("/ws/updated-v2.php")) {
            Map<String, String> query = query(uri.getRawQuery());
            String file = FOLDERS.get(query.get("ft")) + query.get("fn");
            if (bytes(file) == null && !file.endsWith(".xml")) {
                file += ".xml";
            }
            byte[] found = bytes(file);
            // size: bytes, 0 when missing; updated: last-modified epoch seconds, 0 when missing
            long value = found == null ? 0 : path.endsWith("size-v3.php") ? found.length : modified(file);
            body = String.valueOf(value).getBytes(StandardCharsets.US_ASCII);
        } else {
            body = bytes(path);
            if (body == null) {
                status = "404 Not Found";
                body = "Not found".getBytes(StandardCharsets.US_ASCII);
            } else {
                type = contentType(path);
            }
        }

        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(request[0])) {
            out.write(body);
        }
        out.flush();
    }

    /** The content at a URL path: built by DatedContent, a file, or a zip of the matching .xml; null if none. */
    private static byte[] bytes(String path) throws IOException {
        byte[] built = DatedContent.build(path);
        if (built != null) {
            return built;
        }
        File file = new File(content, path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        if (path.matches(".*/hymnals/pdf/[a-z-]+/\\d{3,}\\.pdf")) {
            return hymnPdf(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
        }
        if (!path.endsWith(".zip")) {
            return null;
        }
        String xml = path.substring(0, path.length() - 4) + ".xml";
        byte[] xmlBytes = bytes(xml);
        if (xmlBytes == null) {
            return null;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            ZipEntry entry = new ZipEntry(xml.substring(xml.lastIndexOf('/') + 1));
            entry.setTime(modified(xml) * 1000); // a fixed time, so the size answer matches the download
            out.putNextEntry(entry);
            out.write(xmlBytes);
            out.closeEntry();
        }
        return zip.toByteArray();
    }

    /**
     * A hymn's score PDF that has no sample file: the download-all screen asks for every number of
     * the hymnal type's range (e.g. 001..700), so each is answered with a one-page PDF naming it.
     */
    private static byte[] hymnPdf(String num) {
        String text = "BT /F1 24 Tf 72 720 Td (Hymn " + num + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Last-modified epoch seconds: start of today for built content, else the file's (or its .xml's). */
    private static long modified(String path) {
        if (DatedContent.build(path) != null) {
            return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        }
        File file = new File(content, path);
        if (!file.isFile() && path.endsWith(".zip")) {
            return modified(path.substring(0, path.length() - 4) + ".xml");
        }
        return file.lastModified() / 1000;
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) return "application/json";
        if (path.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** Reads one header line byte by byte, so nothing after it (e.g. a TLS handshake) is consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new EOFException();
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
