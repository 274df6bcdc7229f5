// Stand-in for the ad server (an ad service, not rebuilt), on a free localhost port. POST /ssp
// answers one ad per position with the material it was started with, which it serves itself at
// GET /material/<name>; POST /report and the track urls it hands out take what they get and count it.
package adserver;

import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
    private final HttpServer server;
    private final String materialUrl;
    private final String materialType;
    private final String md5;
    private final AtomicInteger reports = new AtomicInteger();
    private final AtomicInteger tracks = new AtomicInteger();

    public AdServer(final byte[] material, String materialName, String materialType)
            throws IOException, NoSuchAlgorithmException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        materialUrl = url() + "/material/" + materialName;
        this.materialType = materialType;
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(material)));
        server.createContext("/ssp", exchange -> answer(exchange, ssp(read(exchange))));
        server.createContext("/material/", exchange -> answer(exchange, material));
        server.createContext("/report", exchange -> count(exchange, reports));
        server.createContext("/track", exchange -> count(exchange, tracks));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int getReports() {
        return reports.get();
    }

    public int getTracks() {
        return tracks.get();
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] ssp(byte[] body) throws IOException {
        Sspservice.SspRequest request = Sspservice.SspRequest.parseFrom(body);
        Sspservice.SspResponse response = new Sspservice.SspResponse();
        response.requestId = request.requestId;
        response.ads = new Sspservice.Ad[request.position.length];
        for (int i = 0; i < response.ads.length; i++) {
            Sspservice.Ad ad = response.ads[i] = new Sspservice.Ad();
            ad.adId = request.position[i].posId * 100 + i + 1;
            ad.templateId = 1;
            ad.materialUrl = materialUrl;
            ad.materialMd5 = md5;
            ad.materialType = materialType;
            ad.downloadTrackUrls = new String[]{url() + "/track?event={DOWNLOAD_EVENT_TYPE}"};
        }
        return MessageNano.toByteArray(response);
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void count(HttpExchange exchange, AtomicInteger counter) throws IOException {
        read(exchange);
        counter.incrementAndGet();
        answer(exchange, new byte[0]);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
