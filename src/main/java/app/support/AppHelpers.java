/*
 * Static helpers shared across the app: binding offer and tournament cards into inflated layouts,
 * building a network request, resolving resource names, probing platform tracing, matching context
 * elements by key, launching a traced block, and two binary routines. One routine serializes
 * sorted byte sequences into an int-encoded trie; the other locates a metadata table inside a
 * memory-mapped font. The add* methods inflate a layout and then call the matching bind* method,
 * so all binding logic lives in one place. The static Method and tag fields are caches that
 * isTracingEnabled fills on first use below API 29.
 */
package app.support;

import app.core.TextFormat;

import work.ResultHolder;
import work.WorkLogger;

import bytes.ByteSequence;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import app.ui.listeners.ValueClickListener;

import helpers.WorkLauncher;

import app.network2.DataRepository;

import app.reflect.KotlinChecks;

import app.util.PluralUtils;
import app.util.ViewUtils;

import android.content.Context;
import android.content.res.Resources;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.ui.widget.Plate;
import ru.brarodex.app.ui.widget.ScoreBox;

public abstract class AppHelpers {
    /**
     * Filled together with appTraceTag on the first reflective call in isTracingEnabled; a null
     * value here means the lookup has not succeeded yet.
     */
    public static Method isTagEnabledMethod;
    public static Method traceBeginMethod;
    public static Method traceEndMethod;
    public static long appTraceTag;

    /**
     * Produces a data-class style text form, e.g. "abc" gives "MetricsEventUuid(value=abc)".
     */
    public static String formatMetricsEventUuid(String str) {
        return "MetricsEventUuid(value=" + str + ")";
    }

    /**
     * Fills an already inflated offer card from the offer; every field is set on each call, so a
     * recycled view carries nothing over from an earlier offer.
     */
    public static void bindOfferView(View v, Offer offer, boolean canReply, app.booking.OfferActions listener) {
        // The player's own timezone wins; only when the player or their timezone is missing does
        // the repository's timezone apply.
        String tzId = offer.player != null && offer.player.timezone != null ? offer.player.timezone : DataRepository.instance.getTimezone();
        // dt can be null, so the day, weekday and time lines below each fall back to an empty
        // string instead of failing.
        var dt = PluralUtils.parseDateTime(offer.startsAt, tzId);

        ((TextView) v.findViewById(2131296818)).setText(
                dt == null ? "" : String.valueOf(dt.getDayOfMonth()));
        ((TextView) v.findViewById(2131296821)).setText(
                dt == null ? "" : dt.getDayOfWeek()
                            .getDisplayName(TextStyle.SHORT, PluralUtils.LOCALE)
                    + " · " + PluralUtils.monthName(dt.getMonthValue()));
        ((TextView) v.findViewById(2131296826)).setText(
                offer.time != null ? offer.time
                        : (dt == null ? ""
                                : dt.format(DateTimeFormatter.ofPattern("HH:mm"))));

        var nameTv = (TextView) v.findViewById(2131296822);
        var ratingView = (ScoreBox) v.findViewById(2131296825);
        // With no player attached the rating box is hidden and the name line shows a generic label
        // that differs for the user's own offers.
        if (offer.player != null) {
            nameTv.setText(offer.player.shortName != null ? offer.player.shortName : offer.player.name);
            ratingView.setScoreAndLabel(offer.player.rating, offer.player.ratingSource);
            ratingView.setVisibility(View.VISIBLE);
        } else {
            nameTv.setText(offer.mine ? "Ваше предложение" : "Предложение");
            ratingView.setVisibility(View.GONE);
        }

        // Only 60, 90, 120 and 180 minutes get worded forms; any other length is printed as
        // minutes, e.g. 45 gives "45 мин".
        var fmtDur = offer.durationMin == 60 ? "1 час"
                : offer.durationMin == 90 ? "1,5 часа"
                : offer.durationMin == 120 ? "2 часа"
                : offer.durationMin == 180 ? "3 часа"
                : TextFormat.concatInt(new StringBuilder(), offer.durationMin, " мин");
        ((TextView) v.findViewById(2131296827)).setText(
                PluralUtils.join(" · ", offer.where, fmtDur,
                        offer.repeat ? "каждую неделю" : null));

        // A null fits counts as false, and the response count suffix appears only for more than
        // zero responses, pluralised through PluralUtils.
        var fits = Boolean.TRUE.equals(offer.fits) ? " · ваш уровень подходит" : "";
        var resp = (offer.responses != null && offer.responses > 0)
                ? " · " + PluralUtils.plural(offer.responses, "отклик", "отклика", "откликов")
                : "";
        ((TextView) v.findViewById(2131296820)).setText(
                (offer.levelText != null ? offer.levelText
                        : (offer.ratingFrom != null && offer.ratingTo != null
                                ? "рейтинг " + offer.ratingFrom + "–" + offer.ratingTo
                                : "любой уровень")) + fits + resp);

        // A non-empty note is wrapped in guillemets; a null or empty note passes null to
        // setTextOrHide.
        ViewUtils.setTextOrHide(((TextView) v.findViewById(2131296823)),
                offer.note != null && !offer.note.isEmpty()
                        ? TextFormat.concatString(new StringBuilder("«"), offer.note, "»") : null);

        var msgBtn   = v.findViewById(2131296824);
        var delBtn   = v.findViewById(2131296819);
        var msgColBtn = v.findViewById(2131296817);

        // The message button is for other people's offers when replying is allowed, delete only
        // for the user's own; the third view shows whenever either of the other two does.
        ViewUtils.setVisible(msgBtn,    canReply && !offer.mine);
        ViewUtils.setVisible(delBtn,    offer.mine);
        ViewUtils.setVisible(msgColBtn, canReply && !offer.mine || offer.mine);

        // The third constructor argument tells the shared listener which action fired: 0 for
        // message, 1 for delete, 2 for a tap on the whole card.
        msgBtn.setOnClickListener(new callbacks.OfferClickListener(listener, offer, 0));
        delBtn.setOnClickListener(new callbacks.OfferClickListener(listener, offer, 1));
        v.setOnClickListener(new callbacks.OfferClickListener(listener, offer, 2));
    }

    /**
     * Fills a tournament row view; the status line is written twice, so the user's own
     * registration state below overrides seatsSub.
     */
    public static void bindTournamentRow(View v, TournamentRow t, app.ui.tournament.TournamentRowListener listener) {
        ((TextView) v.findViewById(2131297055)).setText(t.day);
        ((TextView) v.findViewById(2131297057)).setText(t.month + " · " + t.weekday);
        ((TextView) v.findViewById(2131297058)).setText(t.name);

        // Parts are joined with " · " in this order: time, place, short format, then optional
        // rating system, rating range and fee.
        ArrayList meta = new ArrayList<>();
        meta.add(t.time);
        meta.add(t.where);
        meta.add(t.formatShort);
        // The short rating-system label is added only for a system other than "BRARODEX".
        if (t.ratingSystem != null && !"BRARODEX".equals(t.ratingSystem))
            meta.add(t.ratingSystemShort);
        // Either bound alone is enough; a missing lower bound prints 0 and a missing upper bound
        // prints ∞, so from 3 with no upper bound gives "3–∞".
        if (t.ratingFrom != null || t.ratingTo != null)
            meta.add((t.ratingFrom != null ? t.ratingFrom : 0)
                    + "–" + (t.ratingTo != null ? String.valueOf(t.ratingTo) : "∞"));
        if (t.fee != null && !t.fee.isEmpty())
            meta.add(t.fee);
        ((TextView) v.findViewById(2131297056)).setText(String.join(" · ", meta));

        var dotView   = (TextView)  v.findViewById(2131297061);
        var stsView   = (TextView) v.findViewById(2131297062);
        // Running is checked on both status fields; an open invitation never applies to a running
        // tournament.
        var running   = "RUNNING".equals(t.status) || "RUNNING".equals(t.viewStatus);
        var openInvite = "OPEN".equals(t.viewStatus) && !running;

        // When open, seat text is shown as a count only if it contains "из" (an "X of Y" form);
        // otherwise a generic open-registration phrase is used.
        dotView.setText(running ? "идёт сейчас"
                : openInvite ? (t.seatsText != null && t.seatsText.contains("из") ? "мест: " + t.seatsText : "запись открыта")
                : t.seatsText);
        stsView.setText(t.seatsSub);
        // The status colour depends only on whether the tournament is running.
        dotView.setTextColor(v.getContext().getColor(running ? 2131034928 : 2131034245));

        ((Plate) v.findViewById(2131297053))
                .setPlateColor(v.getContext().getColor(2131034935));

        // Organisers keep the seats subtitle; any other own status replaces it with the user's
        // place, or a registered phrase when no place is set.
        if (t.myStatus != null && !"ORG".equals(t.myStatus))
            stsView.setText(t.myPlace != null ? t.myPlace + "-е место" : "вы записаны");

        // Action code 13 identifies a tournament-row tap to the shared listener.
        v.setOnClickListener(new ValueClickListener(listener, 13, t));
    }

    // Recursively writes a trie node for the sorted byte sequences in [i2, i3), branching on the byte at position i.
    public static void writeBranch(long offset, bytes.WriteBuffer h, int i, ArrayList arrayList, int i2, int i3, ArrayList arrayList2) {
        // Preconditions: the range [i2, i3) is non-empty, the list is sorted, and every sequence
        // has at least i bytes; a violation throws IllegalArgumentException.
        if (i2 >= i3) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        for (int i4 = i2; i4 < i3; i4++) {
            if (((ByteSequence) arrayList.get(i4)).size() < i) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        Object first = arrayList.get(i2);
        Object last = arrayList.get(i3 - 1);
        // A sequence that ends exactly at depth i is stored as this node's terminal value and
        // dropped from the range; -1 means none ends here.
        int terminalValue = -1;
        if (i == ((ByteSequence) first).size()) {
            terminalValue = ((Number) arrayList2.get(i2)).intValue();
            i2++;
            first = arrayList.get(i2);
        }
        // Differing first and last bytes mean the sorted range splits at depth i, giving a branch
        // node; otherwise all share byte i and a run node is written.
        if (((ByteSequence) first).getByte(i) != ((ByteSequence) last).getByte(i)) {
            int i4 = 1;
            for (int i5 = i2 + 1; i5 < i3; i5++) {
                if (((ByteSequence) arrayList.get(i5 - 1)).getByte(i) != ((ByteSequence) arrayList.get(i5)).getByte(i)) {
                    i4++;
                }
            }
            // Offsets count ints, and offset is the absolute index where h will start. A branch
            // node takes 2 header ints plus one byte and one slot per distinct byte, so its
            // children begin right after it.
            long j = (h.size / 4) + offset + 2 + ((long) (i4 * 2));
            h.writeInt(i4);
            h.writeInt(terminalValue);
            // Writes each distinct byte at depth i once, in sorted order, matching the slots
            // written next.
            for (int i6 = i2; i6 < i3; i6++) {
                byte value = ((ByteSequence) arrayList.get(i6)).getByte(i);
                if (i6 == i2 || value != ((ByteSequence) arrayList.get(i6 - 1)).getByte(i)) {
                    h.writeInt(value & 255);
                }
            }
            bytes.WriteBuffer child = new bytes.WriteBuffer();
            // Each pass takes the run of sequences sharing byte i, with i8 ending up as the first
            // index past that run.
            while (i2 < i3) {
                byte rangeByte = ((ByteSequence) arrayList.get(i2)).getByte(i);
                int i7 = i2 + 1;
                int i8 = i7;
                while (true) {
                    if (i8 >= i3) {
                        i8 = i3;
                        break;
                    } else if (rangeByte != ((ByteSequence) arrayList.get(i8)).getByte(i)) {
                        break;
                    } else {
                        i8++;
                    }
                }
                // A run holding a single sequence that ends at the next byte stores its value
                // directly; anything else gets a negative child index and recursion one byte
                // deeper.
                if (i7 == i8 && i + 1 == ((ByteSequence) arrayList.get(i2)).size()) {
                    h.writeInt(((Number) arrayList2.get(i2)).intValue());
                } else {
                    // The child index is negated so readers can tell child indexes from stored
                    // values; child.size/4 places each subtree after its earlier siblings.
                    h.writeInt((int) (j + (child.size / 4)) * (-1));
                    writeBranch(j, child, i + 1, arrayList, i2, i8, arrayList2);
                }
                i2 = i8;
            }
            // Children follow the node because every index above was computed assuming that
            // placement.
            h.writeAll(child);
            return;
        }
        // Because the range is sorted, a prefix shared by the first and last sequences is shared
        // by all of them.
        int iMin = Math.min(((ByteSequence) first).size(), ((ByteSequence) last).size());
        int i9 = 0;
        for (int i10 = i; i10 < iMin && ((ByteSequence) first).getByte(i10) == ((ByteSequence) last).getByte(i10); i10++) {
            i9++;
        }
        // Example: sequences x y (value 5) and x z (value 7) at depth 0, offset 0, empty h: prefix
        // length 1, so j2 = 4. The output is -1, -1, x, -4, then the child branch 2, -1, y, z, 5,
        // 7 starting at index 4.
        long j2 = (h.size / 4) + offset + 2 + i9 + 1;
        // The prefix length is stored negated so a run node can be told apart from a branch node,
        // whose first int is its positive byte count.
        h.writeInt(-i9);
        h.writeInt(terminalValue);
        int i11 = i + i9;
        while (i < i11) {
            h.writeInt(((ByteSequence) first).getByte(i) & 255);
            i++;
        }
        // A single remaining sequence must end exactly after the run, otherwise
        // IllegalStateException; its value then replaces the child index.
        if (i2 + 1 == i3) {
            if (i11 != ((ByteSequence) arrayList.get(i2)).size()) {
                throw new IllegalStateException("Check failed.");
            }
            h.writeInt(((Number) arrayList2.get(i2)).intValue());
            return;
        }
        bytes.WriteBuffer child2 = new bytes.WriteBuffer();
        h.writeInt((int) (j2 + (child2.size / 4)) * (-1));
        writeBranch(j2, child2, i11, arrayList, i2, i3, arrayList2);
        h.writeAll(child2);
    }

    /**
     * Strings over 127 characters are cut to their first 127, e.g. a 200-character name keeps
     * characters 0 to 126.
     */
    public static String truncateTo127(String str) {
        return str.length() <= 127 ? str : str.substring(0, 127);
    }

    /**
     * Wraps a platform NetworkRequest built from the given capability and transport constants.
     */
    public static network.NetworkRequestWrapper buildNetworkRequest(int[] capabilities, int[] transports) {
        var builder = new NetworkRequest.Builder();
        // A capability rejected by the builder with IllegalArgumentException is skipped, and a
        // warning is logged only when the WorkLogger level is at warn (5) or lower.
        for (int one : capabilities)
            try {
                builder.addCapability(one);
            } catch (IllegalArgumentException e) {
                var logger = WorkLogger.get();
                var TAG = network.NetworkRequestWrapper.TAG;
                if (logger.level <= 5)
                    Log.w(TAG, "Ignoring adding capability '" + one + "'", e);
            }
        // Transport types have no such guard, so an exception from addTransportType reaches the
        // caller.
        for (int one : transports)
            builder.addTransportType(one);
        var request = builder.build();
        KotlinChecks.checkExpression(request, "networkRequest.build()");
        return new network.NetworkRequestWrapper(request);
    }

    /**
     * Appends a label/value row; a null or empty value adds nothing, so rows for missing data
     * never appear.
     */
    public static void addInfoRow(LinearLayout layout, String str, CharSequence charSequence) {
        if (charSequence == null) return;
        if (charSequence.length() == 0) return;
        View rowView = LayoutInflater.from(layout.getContext()).inflate(2131492950, layout, false);
        ((TextView) rowView.findViewById(2131296578)).setText(str);
        ((TextView) rowView.findViewById(2131296579)).setText(charSequence);
        layout.addView(rowView);
    }

    /**
     * Errors thrown inside the reflected method are rethrown (runtime ones as they are, others
     * wrapped in RuntimeException); lookup and access failures are only logged.
     */
    public static void logReflectionError(String str, Exception exc) {
        if (exc instanceof InvocationTargetException) {
            InvocationTargetException invocationTargetException = (InvocationTargetException) exc;
            Throwable cause = invocationTargetException.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
        Log.v("Trace", "Unable to call " + str + " via reflection", exc);
    }

    /**
     * Returns the element itself when its key equals the given key, otherwise null.
     */
    public static CoroutineContext.Element getMatchingElement(CoroutineContext.Element element, CoroutineContext.Key key) {
        KotlinChecks.checkParameter(key, "key");
        return KotlinChecks.areEqual(element.getKey(), key) ^ true ? null : element;
    }

    /**
     * Turns a resource id into its name for messages, falling back to the decimal id.
     */
    public static String resourceIdToName(Context context, int i) {
        KotlinChecks.checkParameter(context, "context");
        String resourceName;
        // Ids that fit in the low 24 bits carry no package byte, so they are not looked up; a
        // failed lookup also falls back to the number.
        if (i <= 16777215) {
            resourceName = String.valueOf(i);
        } else {
            try {
                resourceName = context.getResources().getResourceName(i);
            } catch (Resources.NotFoundException unused) {
                resourceName = String.valueOf(i);
            }
            KotlinChecks.checkExpression(resourceName, "try {\n                  …tring()\n                }");
        }
        return resourceName;
    }

    /**
     * From API 29 the platform answer is used directly; older versions call the hidden
     * Trace.isTagEnabled through reflection.
     */
    public static boolean isTracingEnabled() {
        int i = Build.VERSION.SDK_INT;
        if (i >= 29) {
            return Trace.isEnabled();
        }
        try {
            // The tag and the Method are looked up once and cached in the static fields, so later
            // calls only invoke.
            if (isTagEnabledMethod == null) {
                appTraceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            return ((Boolean) isTagEnabledMethod.invoke(null, Long.valueOf(appTraceTag))).booleanValue();
        } catch (Exception e) {
            // A failure inside isTagEnabled propagates from logReflectionError; any other
            // reflection failure is logged and tracing counts as disabled.
            logReflectionError("isTagEnabled", e);
            return false;
        }
    }

    /**
     * Removing an element's own key leaves EmptyCoroutineContext; any other key leaves the
     * element unchanged.
     */
    public static CoroutineContext removeKey(CoroutineContext.Element element, CoroutineContext.Key key) {
        KotlinChecks.checkParameter(key, "key");
        return KotlinChecks.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }

    /**
     * Inflates the offer layout without attaching it, binds it, then adds it, so the view is
     * filled before it joins the container.
     */
    public static void addOfferView(ViewGroup container, Offer offer, boolean canReply, app.booking.OfferActions listener) {
        var v = LayoutInflater.from(container.getContext())
                .inflate(2131492955, container, false);
        bindOfferView(v, offer, canReply, listener);
        container.addView(v);
    }

    /**
     * Checks its arguments, then hands executor, tracer, name and callback to
     * WorkLauncher.launch through a ResultHolder; it returns a new Tracer(0), not the tracer
     * passed in.
     */
    public static final work.Tracer runTraced(work.Tracer tracer, String name, Executor executor, kotlin.jvm.functions.Function0 callback) {
        KotlinChecks.checkParameter(tracer, "tracer");
        KotlinChecks.checkParameter(name, "label");
        KotlinChecks.checkParameter(executor, "executor");
        var result = new MutableLiveData(0);
        WorkLauncher.launch(new ResultHolder(executor, tracer, name, callback, result));
        return new work.Tracer(0);
    }

    /**
     * Combines the element with the given context through CoroutineContext.plus after the context
     * null check.
     */
    public static CoroutineContext addContext(CoroutineContext.Element element, CoroutineContext context) {
        KotlinChecks.checkParameter(context, "context");
        return element.plus(context);
    }

    // Finds the metadata table listed in the font's table directory and returns a reader positioned on it.
    public static metadata.MetadataTable readMetadataBlock(MappedByteBuffer mappedByteBuffer) throws IOException {
        // duplicate() gives an independent position and byte order, so the caller's buffer state
        // is untouched.
        var byteBuffer = mappedByteBuffer.duplicate();
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte version field; the table count that follows is read as an unsigned
        // 16-bit value.
        byteBuffer.position(byteBuffer.position() + 4);
        int cnt = byteBuffer.getShort() & 65535;
        // More than 100 tables is rejected as not being a readable file.
        if (cnt > 100) throw new IOException("Cannot read metadata.");
        byteBuffer.position(byteBuffer.position() + 6);
        long metadataOffset = -1;
        // Each directory record is 16 bytes: tag, skipped checksum, unsigned offset, skipped
        // length. The search stops at the first matching tag.
        for (int i = 0; i < cnt; i++) {
            int type = byteBuffer.getInt();
            byteBuffer.position(byteBuffer.position() + 4);
            long offset = byteBuffer.getInt() & 0xffffffffL;
            byteBuffer.position(byteBuffer.position() + 4);
            if (1835365473 == type) {
                metadataOffset = offset;
                break;
            }
        }
        if (metadataOffset == -1) throw new IOException("Cannot read metadata.");
        // Moves from the end of the scanned records to the metadata table's start, which is an
        // absolute file offset.
        int skip = (int) (metadataOffset - byteBuffer.position());
        byteBuffer.position(byteBuffer.position() + skip);
        // Skips 12 header bytes before the unsigned count of entries inside the metadata table.
        byteBuffer.position(byteBuffer.position() + 12);
        long dirCnt = byteBuffer.getInt() & 0xffffffffL;
        metadata.MetadataTable target = null;
        // Each entry is 12 bytes: type, offset relative to the metadata table, and an ignored
        // length; either of two type values is accepted.
        for (int j = 0; j < dirCnt; j++) {
            int type = byteBuffer.getInt();
            long offset = byteBuffer.getInt() & 0xffffffffL;
            byteBuffer.getInt();
            if (1164798569 == type || 1701669481 == type) {
                byteBuffer.position((int) (offset + metadataOffset));
                target = new metadata.MetadataTable();
                // The embedded block is little-endian, unlike the big-endian directory read above.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // The first int is a relative offset to the root table; the int stored at the
                // table gives the distance back to its vtable, whose first short is the vtable
                // size.
                int pos = byteBuffer.position() + byteBuffer.getInt(byteBuffer.position());
                target.buffer = byteBuffer;
                target.tablePosition = pos;
                target.vtableStart = pos - byteBuffer.getInt(pos);
                target.vtableSize = ((ByteBuffer) target.buffer).getShort(target.vtableStart);
                break;
            }
        }
        if (target == null) throw new IOException("Cannot read metadata.");
        return target;
    }

    /**
     * Same inflate, bind, add sequence as addOfferView, for tournament rows.
     */
    public static void addTournamentRow(ViewGroup container, TournamentRow row, app.ui.tournament.TournamentRowListener listener) {
        var v = LayoutInflater.from(container.getContext())
                .inflate(2131492961, container, false);

        bindTournamentRow(v, row, listener);
        container.addView(v);
    }

    /** Same as addOfferView. */
    public static void addOffer(ViewGroup container, Offer offer, boolean canReply, app.booking.OfferActions listener) {
        addOfferView(container, offer, canReply, listener);
    }

    /** Same as addTournamentRow. */
    public static void addTournament(ViewGroup container, TournamentRow row, app.ui.tournament.TournamentRowListener listener) {
        addTournamentRow(container, row, listener);
    }
}
