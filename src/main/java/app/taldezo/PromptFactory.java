package app.taldezo;

import com.onesignal.inAppMessages.internal.prompt.impl.b_2;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the prompt type string from a message payload to a prompt object, never null.
 */
public interface PromptFactory {
   @NotNull
   b_2 createPrompt(@NotNull String promptTypeFromPayload);
}
