/*
 * Maps a prompt-type string taken from a payload to an InAppMessagePrompt that is declared never
 * null.
 */
package app.taldezo;

import com.onesignal.inAppMessages.internal.prompt.impl.InAppMessagePrompt;

import org.jetbrains.annotations.NotNull;

public interface PromptFactory {
   @NotNull
   InAppMessagePrompt createPrompt(@NotNull String promptTypeFromPayload);
}
