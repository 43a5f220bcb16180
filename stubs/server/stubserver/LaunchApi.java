/*
 * Part of the backend replacement (see StubServer): what the app asks at launch (advert and its
 * page, update check, chat password), the host check and the static files (pictures, the update
 * package).
 *
 * Operator command:
 *   POST /stub/session/expire  mobile   ends the user's sessions: the app's next call answers "2002"
 */
package stubserver;

import static stubserver.Store.obj;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class LaunchApi {
    private LaunchApi() {
    }

    static void register() {
        Router.on("/flow/v1_0/user/advertisement", r -> Store.get().table("adverts"));
        Router.on("/lbs/v1_0/update/checkUpdate", r -> Router.GSON.fromJson(Store.get().seed.get("update"), Map.class));
        Router.on("/flow/v1_0/flow/index", r -> AccountApi.ok());
        Router.on("/flow/v1_0/user/easemobSPW", r -> obj("data", ImApi.spw(r.uid())));
        Router.on("/flow/view/advert", r -> {
            Map<String, Object> a = Store.get().find("adverts", "aid", r.i("aid", 0));
            return a == null ? new Router.Raw(404, "text/plain", new byte[0])
                    : AccountApi.page(AccountApi.html(a.get("desc")), "<img src=\"" + a.get("pic1") + "\" width=\"100%\">");
        });
        Router.on("/stub/session/expire", r -> {
            Map<String, Object> u = AccountApi.byMobile(r.p("mobile"));
            if (u == null) {
                throw AccountApi.fail("need mobile of a user");
            }
            Store.get().endSessions(AccountApi.n(u, "user_id"));
            return obj("user_id", AccountApi.n(u, "user_id"));
        });
        Router.under("/static_f/", LaunchApi::file);
    }

    /** A picture is a plain square in a colour taken from its name; a .apk is a small package file. */
    private static Object file(Router.Request r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.endsWith(".apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("update package " + name).getBytes("UTF-8"));
                zip.closeEntry();
            }
            return new Router.Raw(200, "application/vnd.android.package-archive", out.toByteArray());
        }
        return new Router.Raw(200, "image/png", picture(name, 120));
    }

    static byte[] picture(String name, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
