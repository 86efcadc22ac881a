/*
 * SWT form for setting or answering a security question: banner, read-only hint text, and bordered
 * question and answer fields. Public setters and getters wrap widget access in syncExec, so they
 * may be called from other threads and block until the UI thread has run. On a disposed panel
 * setters do nothing and getters return "". The static accessors let the anonymous runnables reach
 * private fields.
 */
package unnamed;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class QuestionPanel extends Composite {
  private static final String QUESTION_HINT = "Choose a security question that only you can anwser.\n" +
                                              "For example, \"What is the name of my first school?\"";
  private static final String PROMPT_TEXT =   "Please answer the following security question";

  private Text hintText;
  private Text questionText;
  private Text answerText;
  private String question;
  private String answer;
  private Label questionLabel;
  private Label answerLabel;

  public QuestionPanel(Composite parent, int style) {
    super(parent, style);
    setBackground(parent.getBackground());
    setLayout(new FormLayout());

    Label label = new Label(this, SWT.NULL);
    label.setBackground(getBackground());
    label.setFont(JFaceResources.getBannerFont());
    label.setText("Security Question (needed for password retrieval)");

    hintText = new Text(this, SWT.MULTI | SWT.READ_ONLY);
    hintText.setBackground(getBackground());
    hintText.setText(QUESTION_HINT);

    questionLabel = new Label(this, SWT.NULL);
    questionLabel.setBackground(getBackground());
    questionLabel.setText("Question:");

    questionText = new Text(this, SWT.BORDER | SWT.SINGLE);

    answerLabel = new Label(this, SWT.NULL);
    answerLabel.setBackground(getBackground());
    answerLabel.setText("Answer:");

    answerText = new Text(this, SWT.BORDER | SWT.SINGLE);

    // Tab moves only between the two input fields, skipping the hint and labels.
    setTabList(new Control[] {questionText, answerText});

    label.setLayoutData(FormDataUtils.attachTopLeft(null, 0));

    // The question field sits 12 pixels below the banner and stretches to the right edge, starting
    // 6 pixels right of its label.
    FormData data2 = FormDataUtils.attachTopTo(null, label, 12, 0);
    data2.right = new FormAttachment(100, 0);
    data2.left = new FormAttachment(questionLabel, 6, SWT.RIGHT);
    questionText.setLayoutData(data2);

    // The hint sits 3 pixels under the question field and lines up with its left edge.
    FormData data3 = FormDataUtils.attachTopTo(null, questionText, 3, SWT.LEFT | SWT.RIGHT);
    data3.left = new FormAttachment(questionText, 0, SWT.LEFT);
    hintText.setLayoutData(data3);

    FormData data4 = FormDataUtils.attachTopTo(null, hintText, 12, SWT.LEFT | SWT.RIGHT);
    answerText.setLayoutData(data4);

    // The answer label's left edge is then set to 18 pixels in from the banner's left, like the
    // question label.
    FormData data5 = FormDataUtils.attachLeftTo(null, answerText, -6, SWT.CENTER);
    data5.left = new FormAttachment(label, 18, SWT.LEFT);
    answerLabel.setLayoutData(data5);

    FormData data = new FormData();
    data.left = new FormAttachment(label, 18, SWT.LEFT);
    // Vertically centres the question label on its field.
    data.top = new FormAttachment(questionText, 0, SWT.CENTER);
    questionLabel.setLayoutData(data);
  }

  /**
   * True shows the hint and lets the question be edited; false shows the prompt and locks the
   * question so only the answer is typed.
   */
  public void setHintMode(final boolean hintMode) {
    if (!isDisposed()) {
      getDisplay().syncExec(new Runnable() {
        public void run() {
          String text = hintMode ? QUESTION_HINT : PROMPT_TEXT;
          getHintText(QuestionPanel.this).setText(text);
          getQuestionText(QuestionPanel.this).setEditable(hintMode);
        }
      });
    }
  }

  public void setQuestionText(final String text) {
    if (!isDisposed()) {
      getDisplay().syncExec(new Runnable() {
        public void run() {
          getQuestionText(QuestionPanel.this).setText(text);
        }
      });
    }
  }

  public String getQuestion() {
    // Reset first, so a disposed panel returns "" instead of an earlier value.
    question = "";
    if (!isDisposed()) {
      // syncExec waits for the runnable, so the field holds the widget text before it is returned.
      getDisplay().syncExec(new Runnable() {
        public void run() {
          setQuestion(QuestionPanel.this, getQuestionText(QuestionPanel.this).getText());
        }
      });
    }
    return question;
  }

  public String getAnswer() {
    // Reset so a disposed panel yields "" rather than a stale answer.
    answer = "";
    if (!isDisposed()) {
      getDisplay().syncExec(new Runnable() {
        public void run() {
          setAnswer(QuestionPanel.this, getAnswerText(QuestionPanel.this).getText());
        }
      });
    }
    return answer;
  }

  /**
   * Runs without syncExec, so it must be called on the UI thread; one listener covers both fields
   * and is removed with the same instance.
   */
  public void addModifyListener(ModifyListener listener) {
    questionText.addModifyListener(listener);
    answerText.addModifyListener(listener);
  }

  public void removeModifyListener(ModifyListener listener) {
    questionText.removeModifyListener(listener);
    answerText.removeModifyListener(listener);
  }

  public static Text getHintText(QuestionPanel x0) {
    return x0.hintText;
  }

  public static Text getQuestionText(QuestionPanel x0) {
    return x0.questionText;
  }

  public static void setQuestion(QuestionPanel x0, String x1) {
    x0.question = x1;
  }

  public static Text getAnswerText(QuestionPanel x0) {
    return x0.answerText;
  }

  public static void setAnswer(QuestionPanel x0, String x1) {
    x0.answer = x1;
  }
}
