package unnamed;

/**
 * The words by which a bank page's labels and links are recognised: lower-case patterns, compared ignoring case,
 * with '*' only at the start or end. The first entry of each label list is its canonical name.
 */
public class BankingKeywords {
    public static final String[] BALANCE_LABELS = {"balance", "current balance", "new balance", "account balance",
        "ledger balance", "available balance"};
    public static final String[] ACCOUNT_NAME_LABELS = {"account name", "account", "account type", "name",
        "account description"};
    public static final String[] ACCOUNT_NUMBER_LABELS = {"account number", "number", "account no.", "account no",
        "account #", "acct #"};
    public static final String[] DESCRIPTION_LABELS = {"description", "details"};
    public static final String[] ADDRESS_LABELS = {"address"};
    public static final String[] AMOUNT_LABELS = {"amount", "transaction amount", "debit", "credit", "withdrawal",
        "withdrawals", "deposit", "deposits"};
    public static final String[] TYPE_LABELS = {"type", "transaction type"};
    public static final String[] DATE_LABELS = {"date"};
    public static final String[] TRANSACTION_DATE_LABELS = {"transaction date", "trans date", "posting date",
        "posted date", "post date"};
    public static final String[] CHECK_NUMBER_LABELS = {"check number", "check #", "check no.", "check no", "check",
        "ref #", "reference number"};
    public static final String[] PAYER_LABELS = {"payer"};
    public static final String[] PAYEE_LABELS = {"payee", "merchant"};
    public static final String[] CREDIT_LINE_LABELS = {"credit line", "credit limit", "total credit line",
        "total credit limit"};
    public static final String[] AVAILABLE_CREDIT_LABELS = {"available credit", "credit available"};
    public static final String[] MIN_PAYMENT_LABELS = {"minimum payment", "minimum payment due", "min payment",
        "minimum amount due", "payment due", "amount due"};
    public static final String[] LAST_PAYMENT_LABELS = {"last payment", "last payment amount", "previous payment"};
    public static final String[] LAST_PAYMENT_DATE_LABELS = {"last payment date", "date of last payment"};
    public static final String[] DUE_DATE_LABELS = {"due date", "payment due date", "next payment due", "payment date"};
    public static final String[] IGNORED_LABELS = {"total", "totals", "subtotal"};
    public static final String[] STATEMENT_BALANCE_LABELS = {"statement balance", "previous balance",
        "last statement balance"};
    public static final String[] TRANSACTION_DESCRIPTION_LABELS = {"transaction description", "transaction", "memo",
        "payee/description", "transaction details"};
    public static final String[] STATEMENT_DATE_LABELS = {"statement date", "closing date", "statement closing date"};

    public static final String[] LOGIN_PHRASES = {"sign in", "sign on", "log in", "log on", "login", "logon", "signin", "signon",
        "*sign in", "*log in", "*login", "sign in*", "log in*", "login*"};
    public static final String[] UTILITY_LINKS = {"login", "logon", "signin", "signon", "sign-in", "sign_in", "secure",
        "online banking", "account access"};
    public static final String[] ACCOUNT_LINKS = {"accounts", "*accounts", "my accounts", "account summary", "*account summary",
        "account*", "summary", "balances"};
    public static final String[] TRANSACTION_LINKS = {"statement*", "*statement", "transactions", "*transactions",
        "activity", "*activity", "account history", "history", "details"};
    public static final String[] CONTACT_LINKS = {"contact us", "contact*", "customer service", "help"};
    public static final String[] EXPORT_LINKS = {"download*", "export*", "*download", "*export", "quicken*", "print*"};
    public static final String[] USER_CHANGE_LINKS = {"change password", "change user*", "forgot*", "reset password*",
        "enroll*", "register*", "sign up*"};
    public static final String[] SKIP_LINKS = {"sign off", "sign out", "log off", "log out", "logout", "logoff", "help",
        "print*", "download*", "export*", "dispute*", "contact*"};
}
