/*
 * Callback interface that delivers a time-status string when an OK button is clicked.
 */
package id.telkom.hposo.kumang;

public interface TripAdapterListenerKumang {
    void onButtonOkClicked(String timestatus);
}
