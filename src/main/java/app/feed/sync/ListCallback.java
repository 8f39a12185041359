package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.ELSchedule;

/** List-result callback. */
public interface ListCallback { void onSchedulesReceived(List<ELSchedule> items); }
