package unnamed;

/**
 * A class that declares a set of strings representing
 * common tag XML names used for various purposes.
 */
public class XmlTags {
    /** A tag declaring the open XML version data tag. */
    public static final String dataVersionOpenTag = "<data_version>";
    /** A tag declaring the close XML version data tag. */
    public static final String dataVersionCloseTag = "</data_version>";
    /** A tag declaring the open XML account tag. */
    public static final String accountOpenTag = "<account>";
    /** A tag declaring the close XML account tag. */
    public static final String accountCloseTag = "</account>";
    /** A tag declaring the open XML account id tag. */
    public static final String accountIdOpenTag = "<account_id>";
    /** A tag declaring the close XML account id tag. */
    public static final String accountIdCloseTag = "</account_id>";
    /** A tag declaring the open XML account metadata tag. */
    public static final String accountMetadataOpenTag = "<account_metadata>";
    /** A tag declaring the close XML account metadata tag. */
    public static final String accountMetadataCloseTag = "</account_metadata>";
    /** A tag declaring the open XML account store tag. */
    public static final String accountStoreOpenTag = "<account_store>";
    /** A tag declaring the close XML account store tag. */
    public static final String accountStoreCloseTag = "</account_store>";
    /** A tag declaring the open XML accounts tag. */
    public static final String accountsOpenTag = "<accounts>";
    /** A tag declaring the close XML accounts tag. */
    public static final String accountsCloseTag = "</accounts>";
    /** A tag declaring the open XML active tag. */
    public static final String activeOpenTag = "<active>";
    /** A tag declaring the close XML active tag. */
    public static final String activeCloseTag = "</active>";
    /** A tag declaring the open XML amount tag. */
    public static final String amountOpenTag = "<amount>";
    /** A tag declaring the close XML amount tag. */
    public static final String amountCloseTag = "</amount>";
    /** A tag declaring the open XML automator tag. */
    public static final String automatorOpenTag = "<automator>";
    /** A tag declaring the close XML automator tag. */
    public static final String automatorCloseTag = "</automator>";
    /** A tag declaring the open XML available credit tag. */
    public static final String availableCreditOpenTag = "<available_credit>";
    /** A tag declaring the close XML available credit tag. */
    public static final String availableCreditCloseTag = "</available_credit>";
    /** A tag declaring the open XML backup file tag. */
    public static final String backupFileOpenTag = "<backup_file>";
    /** A tag declaring the close XML backup file tag. */
    public static final String backupFileCloseTag = "</backup_file>";
    /** A tag declaring the open XML balance tag. */
    public static final String balanceOpenTag = "<balance>";
    /** A tag declaring the close XML balance tag. */
    public static final String balanceCloseTag = "</balance>";
    /** A tag declaring the open XML balance limit tag. */
    public static final String balanceLimitOpenTag = "<balance_limit>";
    /** A tag declaring the close XML balance limit tag. */
    public static final String balanceLimitCloseTag = "</balance_limit>";
    /** A tag declaring the open XML bookmarks tag. */
    public static final String bookmarksOpenTag = "<bookmarks>";
    /** A tag declaring the close XML bookmarks tag. */
    public static final String bookmarksCloseTag = "</bookmarks>";
    /** A tag declaring the open XML budget tag. */
    public static final String budgetOpenTag = "<budget>";
    /** A tag declaring the close XML budget tag. */
    public static final String budgetCloseTag = "</budget>";
    /** A tag declaring the open XML budget category tag. */
    public static final String budgetCategoryOpenTag = "<budget_category>";
    /** A tag declaring the close XML budget category tag. */
    public static final String budgetCategoryCloseTag = "</budget_category>";
    /** A tag declaring the open XML cache tag. */
    public static final String cacheOpenTag = "<cache>";
    /** A tag declaring the close XML cache tag. */
    public static final String cacheCloseTag = "</cache>";
    /** A tag declaring the open XML category tag. */
    public static final String categoryOpenTag = "<category>";
    /** A tag declaring the close XML category tag. */
    public static final String categoryCloseTag = "</category>";
    /** A tag declaring the open XML challenge tag. */
    public static final String challengeOpenTag = "<challenge>";
    /** A tag declaring the close XML challenge tag. */
    public static final String challengeCloseTag = "</challenge>";
    /** A tag declaring the open XML check layout tag. */
    public static final String checkLayoutDataOpenTag = "<check_layout_data>";
    /** A tag declaring the close XML check layout tag. */
    public static final String checkLayoutDataCloseTag = "</check_layout_data>";
    /** A tag declaring the open XML check printer data tag. */
    public static final String checkPrinterDataOpenTag = "<check_printer_data>";
    /** A tag declaring the close XML check printer data tag. */
    public static final String checkPrinterDataCloseTag = "</check_printer_data>";
    /** A tag declaring the open XML check type tag. */
    public static final String checkTypeOpenTag = "<check_type>";
    /** A tag declaring the close XML check type tag. */
    public static final String checkTypeCloseTag = "</check_type>";
    /** A tag declaring the open XML check types tag. */
    public static final String checkTypesOpenTag = "<check_types>";
    /** A tag declaring the close XML check types tag. */
    public static final String checkTypesCloseTag = "</check_types>";
    /** A tag declaring the open XML checks per page tag. */
    public static final String checksPerPageOpenTag = "<checks_per_page>";
    /** A tag declaring the close XML checks per page tag. */
    public static final String checksPerPageCloseTag = "</checks_per_page>";
    /** A tag declaring the open XML count tag. */
    public static final String countOpenTag = "<count>";
    /** A tag declaring the close XML count tag. */
    public static final String countCloseTag = "</count>";
    /** A tag declaring the open XML credit line tag. */
    public static final String creditLineOpenTag = "<credit_line>";
    /** A tag declaring the close XML credit line tag. */
    public static final String creditLineCloseTag = "</credit_line>";
    /** A tag declaring the open XML date tag. */
    public static final String dateOpenTag = "<date>";
    /** A tag declaring the close XML date tag. */
    public static final String dateCloseTag = "</date>";
    /** A tag declaring the open XML day tag. */
    public static final String dayOpenTag = "<day>";
    /** A tag declaring the close XML day tag. */
    public static final String dayCloseTag = "</day>";
    /** A tag declaring the open XML deadline tag. */
    public static final String deadlineOpenTag = "<deadline>";
    /** A tag declaring the close XML deadline tag. */
    public static final String deadlineCloseTag = "</deadline>";
    /** A tag declaring the open XML description tag. */
    public static final String descriptionOpenTag = "<description>";
    /** A tag declaring the close XML description tag. */
    public static final String descriptionCloseTag = "</description>";
    /** A tag declaring the open XML horizontal dpi tag. */
    public static final String dpiHorizontalOpenTag = "<dpi_horizontal>";
    /** A tag declaring the close XML horizontal dpi tag. */
    public static final String dpiHorizontalCloseTag = "</dpi_horizontal>";
    /** A tag declaring the open XML vertical dpi tag. */
    public static final String dpiVerticalOpenTag = "<dpi_vertical>";
    /** A tag declaring the close XML vertical dpi tag. */
    public static final String dpiVerticalCloseTag = "</dpi_vertical>";
    /** A tag declaring the open XML earliest transaction date tag. */
    public static final String earliestTransDateOpenTag = "<earliest_trans_date>";
    /** A tag declaring the close XML earliest transaction date tag. */
    public static final String earliestTransDateCloseTag = "</earliest_trans_date>";
    /** A tag declaring the open XML field array tag. */
    public static final String fieldArrayOpenTag = "<field_array>";
    /** A tag declaring the close XML field array tag. */
    public static final String fieldArrayCloseTag = "</field_array>";
    /** A tag declaring the open XML frame tag. */
    public static final String frameOpenTag = "<frame>";
    /** A tag declaring the close XML frame tag. */
    public static final String frameCloseTag = "</frame>";
    /** A tag declaring the open XML frequency tag. */
    public static final String frequencyOpenTag = "<frequency>";
    /** A tag declaring the close XML frequency tag. */
    public static final String frequencyCloseTag = "</frequency>";
    /** A tag declaring the open XML from tag. */
    public static final String fromOpenTag = "<from>";
    /** A tag declaring the close XML from tag. */
    public static final String fromCloseTag = "</from>";
    /** A tag declaring the open XML height tag. */
    public static final String heightOpenTag = "<height>";
    /** A tag declaring the close XML height tag. */
    public static final String heightCloseTag = "</height>";
    /** A tag declaring the open XML id tag. */
    public static final String idOpenTag = "<id>";
    /** A tag declaring the close XML id tag. */
    public static final String idCloseTag = "</id>";
    /** A tag declaring the open XML idle timeout tag. */
    public static final String idleTimeoutOpenTag = "<idle_timeout>";
    /** A tag declaring the close XML idle timeout tag. */
    public static final String idleTimeoutCloseTag = "</idle_timeout>";
    /** A tag declaring the open XML internal id tag. */
    public static final String internalIdOpenTag = "<internal_id>";
    /** A tag declaring the close XML internal id tag. */
    public static final String internalIdCloseTag = "</internal_id>";
    /** A tag declaring the open XML is bookmarked tag. */
    public static final String isBookmarkedOpenTag = "<is_bookmarked>";
    /** A tag declaring the close XML is bookmarked tag. */
    public static final String isBookmarkedCloseTag = "</is_bookmarked>";
    /** A tag declaring the open XML is new tag. */
    public static final String isNewOpenTag = "<is_new>";
    /** A tag declaring the close XML is new tag. */
    public static final String isNewCloseTag = "</is_new>";
    /** A tag declaring the open XML item tag. */
    public static final String itemOpenTag = "<item>";
    /** A tag declaring the close XML item tag. */
    public static final String itemCloseTag = "</item>";
    /** A tag declaring the open XML iteration count tag. */
    public static final String iterationCountOpenTag = "<iteration_count>";
    /** A tag declaring the close XML iteration count tag. */
    public static final String iterationCountCloseTag = "</iteration_count>";
    /** A tag declaring the open XML algorithm tag. */
    public static final String algorithmOpenTag = "<algorithm>";
    /** A tag declaring the close XML algorithm tag. */
    public static final String algorithmCloseTag = "</algorithm>";
    /** A tag declaring the open XML key type tag. */
    public static final String keyTypeOpenTag = "<key_type>";
    /** A tag declaring the close XML key type tag. */
    public static final String keyTypeCloseTag = "</key_type>";
    /** A tag declaring the open XML last check num tag. */
    public static final String lastCheckNumOpenTag = "<last_check_num>";
    /** A tag declaring the close XML last check num tag. */
    public static final String lastCheckNumCloseTag = "</last_check_num>";
    /** A tag declaring the open XML last payment tag. */
    public static final String lastPaymentOpenTag = "<last_payment>";
    /** A tag declaring the close XML last payment tag. */
    public static final String lastPaymentCloseTag = "</last_payment>";
    /** A tag declaring the open XML last pay date tag. */
    public static final String lastPayDateOpenTag = "<last_pay_date>";
    /** A tag declaring the close XML last pay date tag. */
    public static final String lastPayDateCloseTag = "</last_pay_date>";
    /** A tag declaring the open XML last sync date tag. */
    public static final String lastSyncDateOpenTag = "<last_sync_date>";
    /** A tag declaring the close XML last sync date tag. */
    public static final String lastSyncDateCloseTag = "</last_sync_date>";
    /** A tag declaring the open XML limits tag. */
    public static final String limitsOpenTag = "<limits>";
    /** A tag declaring the close XML limits tag. */
    public static final String limitsCloseTag = "</limits>";
    /** A tag declaring the open XML logged in tag. */
    public static final String loggedInOpenTag = "<logged_in>";
    /** A tag declaring the close XML logged in tag. */
    public static final String loggedInCloseTag = "</logged_in>";
    /** A tag declaring the open XML lookup id tag. */
    public static final String lookupIdOpenTag = "<lookup_id>";
    /** A tag declaring the close XML lookup id tag. */
    public static final String lookupIdCloseTag = "</lookup_id>";
    /** A tag declaring the open XML masked tag. */
    public static final String maskedOpenTag = "<masked>";
    /** A tag declaring the close XML masked tag. */
    public static final String maskedCloseTag = "</masked>";
    /** A tag declaring the open XML maximized tag. */
    public static final String maximizedOpenTag = "<maximized>";
    /** A tag declaring the close XML maximized tag. */
    public static final String maximizedCloseTag = "</maximized>";
    /** A tag declaring the open XML maximum tag. */
    public static final String maximumOpenTag = "<maximum>";
    /** A tag declaring the close XML maximum tag. */
    public static final String maximumCloseTag = "</maximum>";
    /** A tag declaring the open XML memo tag. */
    public static final String memoOpenTag = "<memo>";
    /** A tag declaring the close XML memo tag. */
    public static final String memoCloseTag = "</memo>";
    /** A tag declaring the open XML minimum payment tag. */
    public static final String minPaymentOpenTag = "<min_payment>";
    /** A tag declaring the close XML minimum payment tag. */
    public static final String minPaymentCloseTag = "</min_payment>";
    /** A tag declaring the open XML minimum tag. */
    public static final String minimumOpenTag = "<minimum>";
    /** A tag declaring the close XML minimum tag. */
    public static final String minimumCloseTag = "</minimum>";
    /** A tag declaring the open XML mode tag. */
    public static final String modeOpenTag = "<mode>";
    /** A tag declaring the close XML mode tag. */
    public static final String modeCloseTag = "</mode>";
    /** A tag declaring the open XML monitored transaction tag. */
    public static final String monitoredTransactionOpenTag = "<monitored_transaction>";
    /** A tag declaring the close XML monitored transaction tag. */
    public static final String monitoredTransactionCloseTag = "</monitored_transaction>";
    /** A tag declaring the open XML month tag. */
    public static final String monthOpenTag = "<month>";
    /** A tag declaring the close XML month tag. */
    public static final String monthCloseTag = "</month>";
    /** A tag declaring the open XML month store tag. */
    public static final String monthStoreOpenTag = "<month_store>";
    /** A tag declaring the close XML month store tag. */
    public static final String monthStoreCloseTag = "</month_store>";
    /** A tag declaring the open XML name tag. */
    public static final String nameOpenTag = "<name>";
    /** A tag declaring the close XML name tag. */
    public static final String nameCloseTag = "</name>";
    /** A tag declaring the open XML next pay date tag. */
    public static final String nextPayDateOpenTag = "<next_pay_date>";
    /** A tag declaring the close XML next pay date tag. */
    public static final String nextPayDateCloseTag = "</next_pay_date>";
    /** A tag declaring the open XML padding tag. */
    public static final String paddingOpenTag = "<padding>";
    /** A tag declaring the close XML padding tag. */
    public static final String paddingCloseTag = "</padding>";
    /** A tag declaring the open XML page height tag. */
    public static final String pageHeightOpenTag = "<page_height>";
    /** A tag declaring the close XML page height tag. */
    public static final String pageHeightCloseTag = "</page_height>";
    /** A tag declaring the open XML page width tag. */
    public static final String pageWidthOpenTag = "<page_width>";
    /** A tag declaring the close XML page width tag. */
    public static final String pageWidthCloseTag = "</page_width>";
    /** A tag declaring the open XML password data tag. */
    public static final String passwordDataOpenTag = "<password_data>";
    /** A tag declaring the close XML password data tag. */
    public static final String passwordDataCloseTag = "</password_data>";
    /** A tag declaring the open XML period tag. */
    public static final String periodOpenTag = "<period>";
    /** A tag declaring the close XML period tag. */
    public static final String periodCloseTag = "</period>";
    /** A tag declaring the open XML periodic task tag. */
    public static final String periodicTaskOpenTag = "<periodic_task>";
    /** A tag declaring the close XML periodic task tag. */
    public static final String periodicTaskCloseTag = "</periodic_task>";
    /** A tag declaring the open XML portrait tag. */
    public static final String portraitOpenTag = "<portrait>";
    /** A tag declaring the close XML portrait tag. */
    public static final String portraitCloseTag = "</portrait>";
    /** A tag declaring the open XML post date tag. */
    public static final String postDateOpenTag = "<post_date>";
    /** A tag declaring the close XML post date tag. */
    public static final String postDateCloseTag = "</post_date>";
    /** A tag declaring the open XML preferences tag. */
    public static final String preferencesOpenTag = "<preferences>";
    /** A tag declaring the close XML preferences tag. */
    public static final String preferencesCloseTag = "</preferences>";
    /** A tag declaring the open XML primary file tag. */
    public static final String primaryFileOpenTag = "<primary_file>";
    /** A tag declaring the close XML primary file tag. */
    public static final String primaryFileCloseTag = "</primary_file>";
    /** A tag declaring the open XML print preference tag. */
    public static final String printPreferenceOpenTag = "<print_preference>";
    /** A tag declaring the close XML print preference tag. */
    public static final String printPreferenceCloseTag = "</print_preference>";
    /** A tag declaring the open response XML tag. */
    public static final String responseOpenTag = "<response";
    /** A tag declaring the close response XML tag. */
    public static final String responseCloseTag = "</response>";
    /** A tag declaring the open salt XML tag. */
    public static final String saltOpenTag = "<salt>";
    /** A tag declaring the close salt XML tag. */
    public static final String saltCloseTag = "</salt>";
    /** A tag declaring the open XML signature file tag. */
    public static final String signatureFileOpenTag = "<signature_file>";
    /** A tag declaring the close XML signature file tag. */
    public static final String signatureFileCloseTag = "</signature_file>";
    /** A tag declaring the open XML statement date tag. */
    public static final String statementDateOpenTag = "<statement_date>";
    /** A tag declaring the close XML statement date tag. */
    public static final String statementDateCloseTag = "</statement_date>";
    /** A tag declaring the open XML status tag. */
    public static final String statusOpenTag = "<status>";
    /** A tag declaring the close XML status tag. */
    public static final String statusCloseTag = "</status>";
    /** A tag declaring the open XML stub layout tag. */
    public static final String stubLayoutDataOpenTag = "<stub_layout_data>";
    /** A tag declaring the close XML stub layout tag. */
    public static final String stubLayoutDataCloseTag = "</stub_layout_data>";
    /** A tag declaring the open XML stub printer data tag. */
    public static final String stubPrinterDataOpenTag = "<stub_printer_data>";
    /** A tag declaring the close XML stub printer data tag. */
    public static final String stubPrinterDataCloseTag = "</stub_printer_data>";
    /** A tag declaring the open XML stubs per check tag. */
    public static final String stubsPerCheckOpenTag = "<stubs_per_check>";
    /** A tag declaring the close XML stubs per check tag. */
    public static final String stubsPerCheckCloseTag = "</stubs_per_check>";
    /** A tag declaring the open XML template tag. */
    public static final String templateOpenTag = "<template>";
    /** A tag declaring the close XML template tag. */
    public static final String templateCloseTag = "</template>";
    /** A tag declaring the open XML to tag. */
    public static final String toOpenTag = "<to>";
    /** A tag declaring the close XML to tag. */
    public static final String toCloseTag = "</to>";
    /** A tag declaring the open XML tracking metadata tag. */
    public static final String trackingMetadataOpenTag = "<tracking_metadata>";
    /** A tag declaring the close XML tracking metadata tag. */
    public static final String trackingMetadataCloseTag = "</tracking_metadata>";
    /** A tag declaring the open XML transaction date tag. */
    public static final String transDateOpenTag = "<trans_date>";
    /** A tag declaring the close XML transaction date tag. */
    public static final String transDateCloseTag = "</trans_date>";
    /** A tag declaring the open XML transaction tag. */
    public static final String transactionOpenTag = "<transaction>";
    /** A tag declaring the close XML transaction tag. */
    public static final String transactionCloseTag = "</transaction>";
    /** A tag declaring the open XML transaction amount limit tag. */
    public static final String transactionAmountLimitOpenTag = "<transaction_amount_limit>";
    /** A tag declaring the close XML transaction amount limit tag. */
    public static final String transactionAmountLimitCloseTag = "</transaction_amount_limit>";
    /** A tag declaring the open XML transfer credit tag. */
    public static final String transferCreditOpenTag = "<transfer_credit>";
    /** A tag declaring the close XML transfer credit tag. */
    public static final String transferCreditCloseTag = "</transfer_credit>";
    /** A tag declaring the open XML transfer debit tag. */
    public static final String transferDebitOpenTag = "<transfer_debit>";
    /** A tag declaring the close XML transfer debit tag. */
    public static final String transferDebitCloseTag = "</transfer_debit>";
    /** A tag declaring the open XML transfer tracker tag. */
    public static final String transferTrackerOpenTag = "<transfer_tracker>";
    /** A tag declaring the close XML transfer tracker tag. */
    public static final String transferTrackerCloseTag = "</transfer_tracker>";
    /** A tag declaring the open XML type tag. */
    public static final String typeOpenTag = "<type>";
    /** A tag declaring the close XML type tag. */
    public static final String typeCloseTag = "</type>";
    /** A tag declaring the open uncleared store XML tag. */
    public static final String unclearedStoreOpenTag = "<uncleared_store>";
    /** A tag declaring the close uncleared store XML tag. */
    public static final String unclearedStoreCloseTag = "</uncleared_store>";
    /** A tag declaring the open undoable XML tag. */
    public static final String undoableOpenTag = "<undoable>";
    /** A tag declaring the close undoable XML tag. */
    public static final String undoableCloseTag = "</undoable>";
    /** A tag declaring the open undoables XML tag. */
    public static final String undoablesOpenTag = "<undoables>";
    /** A tag declaring the close undoables XML tag. */
    public static final String undoablesCloseTag = "</undoables>";
    /** A tag declaring the open update on start XML tag. */
    public static final String updateOnStartOpenTag = "<update_on_start>";
    /** A tag declaring the close update on start XML tag. */
    public static final String updateOnStartCloseTag = "</update_on_start>";
    /** A tag declaring the open XML url tag. */
    public static final String urlOpenTag = "<url>";
    /** A tag declaring the close XML url tag. */
    public static final String urlCloseTag = "</url>";
    /** A tag declaring the open user XML tag. */
    public static final String userOpenTag = "<user>";
    /** A tag declaring the close user XML tag. */
    public static final String userCloseTag = "</user>";
    /** A tag declaring the open users XML tag. */
    public static final String usersOpenTag = "<users>";
    /** A tag declaring the close users XML tag. */
    public static final String usersCloseTag = "</users>";
    /** A tag declaring the open user data XML tag. */
    public static final String userDataOpenTag = "<user_data>";
    /** A tag declaring the close user data XML tag. */
    public static final String userDataCloseTag = "</user_data>";
    /** A tag declaring the open user info XML tag. */
    public static final String userInfoOpenTag = "<user_info>";
    /** A tag declaring the close user info XML tag. */
    public static final String userInfoCloseTag = "</user_info>";
    /** A tag declaring the open user preference XML tag. */
    public static final String userPreferenceOpenTag = "<user_preference>";
    /** A tag declaring the close user preference XML tag. */
    public static final String userPreferenceCloseTag = "</user_preference>";
    /** A tag declaring the open XML value tag. */
    public static final String valueOpenTag = "<value>";
    /** A tag declaring the close XML value tag. */
    public static final String valueCloseTag = "</value>";
    /** A tag declaring the open web account XML tag. */
    public static final String webAccountOpenTag = "<web_account>";
    /** A tag declaring the close web account XML tag. */
    public static final String webAccountCloseTag = "</web_account>";
    /** A tag declaring the open web site XML tag. */
    public static final String webSiteOpenTag = "<web_site>";
    /** A tag declaring the close web site XML tag. */
    public static final String webSiteCloseTag = "</web_site>";
    /** A tag declaring the open web sites XML tag. */
    public static final String webSitesOpenTag = "<web_sites>";
    /** A tag declaring the close web sites XML tag. */
    public static final String webSitesCloseTag = "</web_sites>";
    /** A tag declaring the open XML width tag. */
    public static final String widthOpenTag = "<width>";
    /** A tag declaring the close XML width tag. */
    public static final String widthCloseTag = "</width>";
    /** A tag declaring the open XML width array tag. */
    public static final String widthArrayOpenTag = "<width_array>";
    /** A tag declaring the close XML width array tag. */
    public static final String widthArrayCloseTag = "</width_array>";
    /** A tag declaring the open XML wrapped key tag. */
    public static final String wrappedKeyOpenTag = "<wrapped_key>";
    /** A tag declaring the close XML wrapped key tag. */
    public static final String wrappedKeyCloseTag = "</wrapped_key>";
    /** A tag declaring the open XML x tag. */
    public static final String xOpenTag = "<x>";
    /** A tag declaring the close XML x tag. */
    public static final String xCloseTag = "</x>";
    /** A tag declaring the open XML x array tag. */
    public static final String xArrayOpenTag = "<x_array>";
    /** A tag declaring the close XML x array tag. */
    public static final String xArrayCloseTag = "</x_array>";
    /** A tag declaring the open XML x offset tag. */
    public static final String xOffsetOpenTag = "<x_offset>";
    /** A tag declaring the close XML x offset tag. */
    public static final String xOffsetCloseTag = "</x_offset>";
    /** A tag declaring the open XML y tag. */
    public static final String yOpenTag = "<y>";
    /** A tag declaring the close XML y tag. */
    public static final String yCloseTag = "</y>";
    /** A tag declaring the open XML y array tag. */
    public static final String yArrayOpenTag = "<y_array>";
    /** A tag declaring the close XML y array tag. */
    public static final String yArrayCloseTag = "</y_array>";
    /** A tag declaring the open XML y increment tag. */
    public static final String yIncrementOpenTag = "<y_increment>";
    /** A tag declaring the close XML y increment tag. */
    public static final String yIncrementCloseTag = "</y_increment>";
    /** A tag declaring the open XML y offset tag. */
    public static final String yOffsetOpenTag = "<y_offset>";
    /** A tag declaring the close XML y offset tag. */
    public static final String yOffsetCloseTag = "</y_offset>";
    /** A tag declaring the open XML year tag. */
    public static final String yearOpenTag = "<year>";
    /** A tag declaring the close XML year tag. */
    public static final String yearCloseTag = "</year>";

    /**
     * Constructor
     */
    private XmlTags() {}
}
