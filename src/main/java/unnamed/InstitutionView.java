package unnamed;

/**
 * A view that can be activated, deactivated, refreshed and titled.
 */
public interface InstitutionView extends SecretBuffer {
  void activate();

  void deactivate();

  void refresh();

  String getTitle();

  void showPasswordTooShort();

  void showPasswordMismatch();
}
