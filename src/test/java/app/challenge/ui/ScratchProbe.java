package app.challenge.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import session.Session;

public class ScratchProbe extends ru.brarodex.app.InboxTestCase {
    static void dump(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(indent).append(v.getClass().getSimpleName()).append(" ").append(id).append(": ").append(((TextView) v).getText()).append("\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb, indent + " ");
    }

    static void shot(MainActivity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void probe() throws Exception {
        int n = 0;
        for (String spec : System.getProperty("plinks", "1|https://site.example/profile/challenges").split(",")) {
            String[] parts = spec.split("\\|");
            int user = Integer.parseInt(parts[0]);
            if (user > 0) Session.prefs.edit().putString("token", stub.issueToken(user)).commit();
            else Session.prefs.edit().remove("token").commit();
            MainActivity a = launch(parts[1].isEmpty() ? null : parts[1], "moskva").get();
            activity = a;
            if (parts.length > 2) for (String t : parts[2].split(";")) tap(t);
            StringBuilder sb = new StringBuilder();
            dump(a.getWindow().getDecorView(), sb, "");
            System.out.println("=== " + spec + " DEST " + a.navController.getCurrentDestination());
            System.out.println(sb);
            shot(a, "probe" + (n++));
        }
    }
}
