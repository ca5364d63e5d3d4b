package unnamed;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Voice input through Android's speech recognizer: the best result is appended to the field.
 */
public class VoiceInput implements RecognitionListener {
	private final Context context;
	private final EditText field;
	private SpeechRecognizer recognizer;

	public VoiceInput(Context context, EditText field) {
		this.context = context;
		this.field = field;
	}

	/** Starts listening; root is the screen the voice button belongs to. */
	public void start(View root) {
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		recognizer.startListening(intent);
	}

	/** Stops a running recognition when the screen goes to the background. */
	public void pause() {
		if (recognizer != null) {
			recognizer.cancel();
		}
	}

	/** Nothing to restore: a stopped recognition is started again by the next tap. */
	public void resume() {
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (texts != null && !texts.isEmpty()) {
			field.append(texts.get(0));
		}
	}

	@Override
	public void onError(int error) {
		Toast.makeText(context, "语音识别失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
