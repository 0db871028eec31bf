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
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import ru.brarodex.app.R;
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
    public static String formatMetricsEventUuid(String value) {
        return "MetricsEventUuid(value=" + value + ")";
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

        ((TextView) v.findViewById(R.id.offer_day)).setText(
                dt == null ? "" : String.valueOf(dt.getDayOfMonth()));
        ((TextView) v.findViewById(R.id.offer_weekday)).setText(
                dt == null ? "" : dt.getDayOfWeek()
                            .getDisplayName(TextStyle.SHORT, PluralUtils.LOCALE)
                    + " · " + PluralUtils.monthName(dt.getMonthValue()));
        ((TextView) v.findViewById(R.id.offer_time)).setText(
                offer.time != null ? offer.time
                        : (dt == null ? ""
                                : dt.format(DateTimeFormatter.ofPattern("HH:mm"))));

        var nameView = (TextView) v.findViewById(R.id.offer_name);
        var ratingView = (ScoreBox) v.findViewById(R.id.offer_rating);
        // With no player attached the rating box is hidden and the name line shows a generic label
        // that differs for the user's own offers.
        if (offer.player != null) {
            nameView.setText(offer.player.shortName != null ? offer.player.shortName : offer.player.name);
            ratingView.setScoreAndLabel(offer.player.rating, offer.player.ratingSource);
            ratingView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(offer.mine ? "Ваше предложение" : "Предложение");
            ratingView.setVisibility(View.GONE);
        }

        // Only 60, 90, 120 and 180 minutes get worded forms; any other length is printed as
        // minutes, e.g. 45 gives "45 мин".
        var duration = offer.durationMin == 60 ? "1 час"
                : offer.durationMin == 90 ? "1,5 часа"
                : offer.durationMin == 120 ? "2 часа"
                : offer.durationMin == 180 ? "3 часа"
                : TextFormat.concatInt(new StringBuilder(), offer.durationMin, " мин");
        ((TextView) v.findViewById(R.id.offer_where)).setText(
                PluralUtils.join(" · ", offer.where, duration,
                        offer.repeat ? "каждую неделю" : null));

        // A null fits counts as false, and the response count suffix appears only for more than
        // zero responses, pluralised through PluralUtils.
        var fits = Boolean.TRUE.equals(offer.fits) ? " · ваш уровень подходит" : "";
        var responses = (offer.responses != null && offer.responses > 0)
                ? " · " + PluralUtils.plural(offer.responses, "отклик", "отклика", "откликов")
                : "";
        ((TextView) v.findViewById(R.id.offer_level)).setText(
                (offer.levelText != null ? offer.levelText
                        : (offer.ratingFrom != null && offer.ratingTo != null
                                ? "рейтинг " + offer.ratingFrom + "–" + offer.ratingTo
                                : "любой уровень")) + fits + responses);

        // A non-empty note is wrapped in guillemets; a null or empty note passes null to
        // setTextOrHide.
        ViewUtils.setTextOrHide(((TextView) v.findViewById(R.id.offer_note)),
                offer.note != null && !offer.note.isEmpty()
                        ? TextFormat.concat(new StringBuilder("«"), offer.note, "»") : null);

        var messageButton   = v.findViewById(R.id.offer_message);
        var deleteButton   = v.findViewById(R.id.offer_delete);
        var actionsView = v.findViewById(R.id.offer_actions);

        // The message button is for other people's offers when replying is allowed, delete only
        // for the user's own; the third view shows whenever either of the other two does.
        ViewUtils.setVisible(messageButton,    canReply && !offer.mine);
        ViewUtils.setVisible(deleteButton,    offer.mine);
        ViewUtils.setVisible(actionsView, canReply && !offer.mine || offer.mine);

        // The third constructor argument tells the shared listener which action fired: 0 for
        // message, 1 for delete, 2 for a tap on the whole card.
        messageButton.setOnClickListener(new callbacks.OfferClickListener(listener, offer, 0));
        deleteButton.setOnClickListener(new callbacks.OfferClickListener(listener, offer, 1));
        v.setOnClickListener(new callbacks.OfferClickListener(listener, offer, 2));
    }

    /**
     * Fills a tournament row view; the status line is written twice, so the user's own
     * registration state below overrides seatsSub.
     */
    public static void bindTournamentRow(View v, TournamentRow row, app.ui.tournament.TournamentRowListener listener) {
        ((TextView) v.findViewById(R.id.tour_day)).setText(row.day);
        ((TextView) v.findViewById(R.id.tour_month)).setText(row.month + " · " + row.weekday);
        ((TextView) v.findViewById(R.id.tour_name)).setText(row.name);

        // Parts are joined with " · " in this order: time, place, short format, then optional
        // rating system, rating range and fee.
        ArrayList meta = new ArrayList<>();
        meta.add(row.time);
        meta.add(row.where);
        meta.add(row.formatShort);
        // The short rating-system label is added only for a system other than "BRARODEX".
        if (row.ratingSystem != null && !"BRARODEX".equals(row.ratingSystem))
            meta.add(row.ratingSystemShort);
        // Either bound alone is enough; a missing lower bound prints 0 and a missing upper bound
        // prints ∞, so from 3 with no upper bound gives "3–∞".
        if (row.ratingFrom != null || row.ratingTo != null)
            meta.add((row.ratingFrom != null ? row.ratingFrom : 0)
                    + "–" + (row.ratingTo != null ? String.valueOf(row.ratingTo) : "∞"));
        if (row.fee != null && !row.fee.isEmpty())
            meta.add(row.fee);
        ((TextView) v.findViewById(R.id.tour_meta)).setText(String.join(" · ", meta));

        var statusView   = (TextView)  v.findViewById(R.id.tour_status);
        var statusSubView   = (TextView) v.findViewById(R.id.tour_status_sub);
        // Running is checked on both status fields; an open invitation never applies to a running
        // tournament.
        var running   = "RUNNING".equals(row.status) || "RUNNING".equals(row.viewStatus);
        var openInvite = "OPEN".equals(row.viewStatus) && !running;

        // When open, seat text is shown as a count only if it contains "из" (an "X of Y" form);
        // otherwise a generic open-registration phrase is used.
        statusView.setText(running ? "идёт сейчас"
                : openInvite ? (row.seatsText != null && row.seatsText.contains("из") ? "мест: " + row.seatsText : "запись открыта")
                : row.seatsText);
        statusSubView.setText(row.seatsSub);
        // The status colour depends only on whether the tournament is running.
        statusView.setTextColor(v.getContext().getColor(running ? R.color.accent : R.color.text_mute));

        ((Plate) v.findViewById(R.id.tour_plate))
                .setPlateColor(v.getContext().getColor(R.color.accentTint));

        // Organisers keep the seats subtitle; any other own status replaces it with the user's
        // place, or a registered phrase when no place is set.
        if (row.myStatus != null && !"ORG".equals(row.myStatus))
            statusSubView.setText(row.myPlace != null ? row.myPlace + "-е место" : "вы записаны");

        // Action code 13 identifies a tournament-row tap to the shared listener.
        v.setOnClickListener(new ValueClickListener(listener, 13, row));
    }

    // Recursively writes a trie node for the sorted byte sequences in [start, end), branching on the byte at index depth.
    public static void writeBranch(long offset, bytes.WriteBuffer out, int depth, ArrayList sequences, int start, int end, ArrayList values) {
        // Preconditions: the range [start, end) is non-empty, the list is sorted, and every sequence
        // has at least depth bytes; a violation throws IllegalArgumentException.
        if (start >= end) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        for (int index = start; index < end; index++) {
            if (((ByteSequence) sequences.get(index)).size() < depth) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        Object first = sequences.get(start);
        Object last = sequences.get(end - 1);
        // A sequence that ends exactly at this depth is stored as this node's terminal value and
        // dropped from the range; -1 means none ends here.
        int terminalValue = -1;
        if (depth == ((ByteSequence) first).size()) {
            terminalValue = ((Number) values.get(start)).intValue();
            start++;
            first = sequences.get(start);
        }
        // Differing first and last bytes mean the sorted range splits at this depth, giving a branch
        // node; otherwise all share byte depth and a run node is written.
        if (((ByteSequence) first).getByte(depth) != ((ByteSequence) last).getByte(depth)) {
            int branchCount = 1;
            for (int index = start + 1; index < end; index++) {
                if (((ByteSequence) sequences.get(index - 1)).getByte(depth) != ((ByteSequence) sequences.get(index)).getByte(depth)) {
                    branchCount++;
                }
            }
            // Offsets count ints, and offset is the absolute index where out will start. A branch
            // node takes 2 header ints plus one byte and one slot per distinct byte, so its
            // children begin right after it.
            long childOffset = (out.size / 4) + offset + 2 + ((long) (branchCount * 2));
            out.writeInt(branchCount);
            out.writeInt(terminalValue);
            // Writes each distinct byte at this depth once, in sorted order, matching the slots
            // written next.
            for (int index = start; index < end; index++) {
                byte value = ((ByteSequence) sequences.get(index)).getByte(depth);
                if (index == start || value != ((ByteSequence) sequences.get(index - 1)).getByte(depth)) {
                    out.writeInt(value & 255);
                }
            }
            bytes.WriteBuffer child = new bytes.WriteBuffer();
            // Each pass takes the run of sequences sharing byte depth, with runEnd ending up as the first
            // index past that run.
            while (start < end) {
                byte rangeByte = ((ByteSequence) sequences.get(start)).getByte(depth);
                int afterFirst = start + 1;
                int runEnd = afterFirst;
                while (true) {
                    if (runEnd >= end) {
                        runEnd = end;
                        break;
                    } else if (rangeByte != ((ByteSequence) sequences.get(runEnd)).getByte(depth)) {
                        break;
                    } else {
                        runEnd++;
                    }
                }
                // A run holding a single sequence that ends at the next byte stores its value
                // directly; anything else gets a negative child index and recursion one byte
                // deeper.
                if (afterFirst == runEnd && depth + 1 == ((ByteSequence) sequences.get(start)).size()) {
                    out.writeInt(((Number) values.get(start)).intValue());
                } else {
                    // The child index is negated so readers can tell child indexes from stored
                    // values; child.size/4 places each subtree after its earlier siblings.
                    out.writeInt((int) (childOffset + (child.size / 4)) * (-1));
                    writeBranch(childOffset, child, depth + 1, sequences, start, runEnd, values);
                }
                start = runEnd;
            }
            // Children follow the node because every index above was computed assuming that
            // placement.
            out.writeAll(child);
            return;
        }
        // Because the range is sorted, a prefix shared by the first and last sequences is shared
        // by all of them.
        int minSize = Math.min(((ByteSequence) first).size(), ((ByteSequence) last).size());
        int prefixLength = 0;
        for (int index = depth; index < minSize && ((ByteSequence) first).getByte(index) == ((ByteSequence) last).getByte(index); index++) {
            prefixLength++;
        }
        // Example: sequences x y (value 5) and x z (value 7) at depth 0, offset 0, empty out: prefix
        // length 1, so childOffset = 4. The output is -1, -1, x, -4, then the child branch 2, -1, y, z, 5,
        // 7 starting at index 4.
        long childOffset = (out.size / 4) + offset + 2 + prefixLength + 1;
        // The prefix length is stored negated so a run node can be told apart from a branch node,
        // whose first int is its positive byte count.
        out.writeInt(-prefixLength);
        out.writeInt(terminalValue);
        int prefixEnd = depth + prefixLength;
        while (depth < prefixEnd) {
            out.writeInt(((ByteSequence) first).getByte(depth) & 255);
            depth++;
        }
        // A single remaining sequence must end exactly after the run, otherwise
        // IllegalStateException; its value then replaces the child index.
        if (start + 1 == end) {
            if (prefixEnd != ((ByteSequence) sequences.get(start)).size()) {
                throw new IllegalStateException("Check failed.");
            }
            out.writeInt(((Number) values.get(start)).intValue());
            return;
        }
        bytes.WriteBuffer child = new bytes.WriteBuffer();
        out.writeInt((int) (childOffset + (child.size / 4)) * (-1));
        writeBranch(childOffset, child, prefixEnd, sequences, start, end, values);
        out.writeAll(child);
    }

    /**
     * Strings over 127 characters are cut to their first 127, e.g. a 200-character name keeps
     * characters 0 to 126.
     */
    public static String truncateTo127(String text) {
        return text.length() <= 127 ? text : text.substring(0, 127);
    }

    /**
     * Wraps a platform NetworkRequest built from the given capability and transport constants.
     */
    public static network.NetworkRequestWrapper buildNetworkRequest(int[] capabilities, int[] transports) {
        var builder = new NetworkRequest.Builder();
        // A capability rejected by the builder with IllegalArgumentException is skipped, and a
        // warning is logged only when the WorkLogger level is at warn (5) or lower.
        for (int capability : capabilities)
            try {
                builder.addCapability(capability);
            } catch (IllegalArgumentException e) {
                var logger = WorkLogger.get();
                var tag = network.NetworkRequestWrapper.TAG;
                if (logger.level <= 5)
                    Log.w(tag, "Ignoring adding capability '" + capability + "'", e);
            }
        // Transport types have no such guard, so an exception from addTransportType reaches the
        // caller.
        for (int transport : transports)
            builder.addTransportType(transport);
        var request = builder.build();
        KotlinChecks.checkExpression(request, "networkRequest.build()");
        return new network.NetworkRequestWrapper(request);
    }

    /**
     * Appends a label/value row; a null or empty value adds nothing, so rows for missing data
     * never appear.
     */
    public static void addInfoRow(LinearLayout layout, String label, CharSequence value) {
        if (value == null) return;
        if (value.length() == 0) return;
        View rowView = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_info_row, layout, false);
        ((TextView) rowView.findViewById(R.id.info_label)).setText(label);
        ((TextView) rowView.findViewById(R.id.info_value)).setText(value);
        layout.addView(rowView);
    }

    /**
     * Errors thrown inside the reflected method are rethrown (runtime ones as they are, others
     * wrapped in RuntimeException); lookup and access failures are only logged.
     */
    public static void logReflectionError(String methodName, Exception e) {
        if (e instanceof InvocationTargetException) {
            InvocationTargetException invocationTargetException = (InvocationTargetException) e;
            Throwable cause = invocationTargetException.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
        Log.v("Trace", "Unable to call " + methodName + " via reflection", e);
    }

    /**
     * Returns the element itself when its key equals the given key, otherwise null.
     */
    public static CoroutineContext.Element getMatchingElement(CoroutineContext.Element element, CoroutineContext.Key key) {
        KotlinChecks.checkParameter(key, "key");
        return !KotlinChecks.areEqual(element.getKey(), key) ? null : element;
    }

    /**
     * Turns a resource id into its name for messages, falling back to the decimal id.
     */
    public static String resourceIdToName(Context context, int resId) {
        KotlinChecks.checkParameter(context, "context");
        String resourceName;
        // Ids that fit in the low 24 bits carry no package byte, so they are not looked up; a
        // failed lookup also falls back to the number.
        if (resId <= 16777215) {
            resourceName = String.valueOf(resId);
        } else {
            try {
                resourceName = context.getResources().getResourceName(resId);
            } catch (Resources.NotFoundException unused) {
                resourceName = String.valueOf(resId);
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
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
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
                .inflate(R.layout.item_game, container, false);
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
    public static metadata.MetadataTable readMetadataBlock(MappedByteBuffer fontBuffer) throws IOException {
        // duplicate() gives an independent position and byte order, so the caller's buffer state
        // is untouched.
        var buffer = fontBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte version field; the table count that follows is read as an unsigned
        // 16-bit value.
        buffer.position(buffer.position() + 4);
        int tableCount = buffer.getShort() & 65535;
        // More than 100 tables is rejected as not being a readable file.
        if (tableCount > 100) throw new IOException("Cannot read metadata.");
        buffer.position(buffer.position() + 6);
        long metadataOffset = -1;
        // Each directory record is 16 bytes: tag, skipped checksum, unsigned offset, skipped
        // length. The search stops at the first matching tag.
        for (int i = 0; i < tableCount; i++) {
            int type = buffer.getInt();
            buffer.position(buffer.position() + 4);
            long offset = buffer.getInt() & 0xffffffffL;
            buffer.position(buffer.position() + 4);
            if (1835365473 == type) {
                metadataOffset = offset;
                break;
            }
        }
        if (metadataOffset == -1) throw new IOException("Cannot read metadata.");
        // Moves from the end of the scanned records to the metadata table's start, which is an
        // absolute file offset.
        int skip = (int) (metadataOffset - buffer.position());
        buffer.position(buffer.position() + skip);
        // Skips 12 header bytes before the unsigned count of entries inside the metadata table.
        buffer.position(buffer.position() + 12);
        long entryCount = buffer.getInt() & 0xffffffffL;
        metadata.MetadataTable target = null;
        // Each entry is 12 bytes: type, offset relative to the metadata table, and an ignored
        // length; either of two type values is accepted.
        for (int j = 0; j < entryCount; j++) {
            int type = buffer.getInt();
            long offset = buffer.getInt() & 0xffffffffL;
            buffer.getInt();
            if (1164798569 == type || 1701669481 == type) {
                buffer.position((int) (offset + metadataOffset));
                target = new metadata.MetadataTable();
                // The embedded block is little-endian, unlike the big-endian directory read above.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // The first int is a relative offset to the root table; the int stored at the
                // table gives the distance back to its vtable, whose first short is the vtable
                // size.
                int pos = buffer.position() + buffer.getInt(buffer.position());
                target.buffer = buffer;
                target.tablePosition = pos;
                target.vtableStart = pos - buffer.getInt(pos);
                target.vtableSize = target.buffer.getShort(target.vtableStart);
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
                .inflate(R.layout.item_tournament_row, container, false);

        bindTournamentRow(v, row, listener);
        container.addView(v);
    }
}
