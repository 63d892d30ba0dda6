/*
 * Holds the request codes that screens pass to startActivityForResult, grouped by area, and static
 * fields that screens write and read to hand objects, paths and open screens to each other. The
 * codes are compile-time constants, so the starting screen and the receiving screen can match on
 * the same name. The slots are plain statics with no locking or clearing, so a value stays until a
 * screen overwrites it or the process ends.
 */
package app.config;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.List;

import info.model.AttendanceRecord;
import member.model.Department;
import member.model.Member;
import ocr.result.IdCardResult;
import qa.model.QuestionItem;
import sms.model.SmsItem;
import work.model.Badge;
import work.model.LeaveDetail;
import work.model.OrderGroup;
import work.model.ReimbursementInfo;
import work.model.ReviewDraft;
import work.model.Shipment;
import work.model.StatusInfo;

/**
 * The request codes of startActivityForResult and the static slots through which screens hand
 * their results to each other. Codes fit in 16 bits (FragmentActivity's limit) and differ from the
 * literal codes 888 and 8888; a code that one screen starts with and another expects has one value.
 */
public class RequestCodes {
    public static final int REQUEST_PERMISSIONS = 100;

    // main.HomeActivity: started through it by its fragments
    public static final int REQUEST_PERFORMANCE = 101;
    /**
     * Shares the value 101 with REQUEST_PERFORMANCE, so a result handler cannot tell these two
     * apart by the code alone.
     */
    public static final int VERIFY_GESTURE_PASSWORD = REQUEST_PERFORMANCE;
    public static final int REQUEST_MEMBER = 102;
    /**
     * Same value as REQUEST_MEMBER, 102.
     */
    public static final int MEMBER_DETAIL = REQUEST_MEMBER;
    public static final int REQUEST_FIND = 103;
    public static final int REQUEST_NOTICE = 104;
    public static final int REQUEST_ORDER = 105;
    public static final int REQUEST_BIRTHDAY = 106;
    public static final int REQUEST_PAYMENT = 107;

    public static final int SWITCH_SAFE_PASSWORD = 110;
    public static final int COMPANY_CREATE = 111;
    public static final int ACTIVITY_CODE_EDIT_LAB = 112;

    // photos: TakePhotoActivity and CropperActivity leave the file in cachedImage
    public static final int ACTIVITY_CODE_TAKE_PHOTO = 120;
    public static final int ACTIVITY_CODE_PICK_IMAGE = 121;

    // work
    public static final int JOURNAL_CREATE_REQUEST = 130;
    public static final int JOURNAL_DETAIL_REQUEST = 131;
    public static final int ACTIVITY_CODE_CHOOSE_PEOPLE = 132;
    public static final int ACTIVITY_CODE_JOURNAL_DRAFT = 133;
    public static final int ACTIVITY_CODE_CREATE_FEEDBACK = 134;
    public static final int CREATE_REQUEST = 135;
    public static final int DETAIL_REQUEST = 136;
    /**
     * The names from here down keep their lower-case spelling; each is still a distinct constant
     * from 137 to 140 within this group.
     */
    public static final int draftRequestCode = 137;
    public static final int REQUEST_CREATE = 138;
    public static final int REQUEST_DETAIL = 139;
    public static final int searchRequestCode = 140;

    // info
    public static final int BIND_BANK = 150;
    public static final int SCAN_BANK = 151;
    public static final int CHOOSE_BANK = 152;
    public static final int BANK_SELECT = 153;

    // member, notify, find, sms, chat
    public static final int VISIT = 160;
    public static final int VISIT_UPDATE = 161;
    /**
     * Same value as VISIT_UPDATE, 161, so a handler that checks one name also matches the other.
     */
    public static final int VISIT_REQUEST = VISIT_UPDATE;
    public static final int TRANSFER = 162;
    public static final int PAYMENT_AGAIN = 163;
    public static final int PAY_REQUEST_CODE = 164;
    public static final int REQUEST_QA_ANSWER = 165;
    public static final int CONTACTS_REQUEST_CODE = 166;
    /**
     * These three codes, 167 to 169, are the last of the table and stay well inside the 16-bit
     * limit.
     */
    public static final int memberRequest = 167;
    public static final int singleImageRequest = 168;
    public static final int multiImageRequest = 169;

    /**
     * MessageReceiveListener reads this slot and forwards incoming messages only when it holds a
     * HomeActivity; a null slot or any other activity means the message is not passed on.
     */
    public static Activity homeActivity;
    public static Activity messageActivity;
    public static Fragment memberFragment;

    public static String cachedImage;
    /**
     * ChatPluginModule's camera plugin writes the target file's absolute path here before it
     * starts the camera, so the result handler can find the photo.
     */
    public static String imagePath;

    /**
     * Each object slot below starts out null and holds only what a screen last stored in it; after
     * the process is restarted every slot is null again.
     */
    public static StatusInfo createdJournal;
    public static Shipment draftJournal;
    public static List<Member> selectedPeople;
    public static LeaveDetail cachedLeaveDetail;
    public static ReviewDraft createdFeedback;
    public static List<ReviewDraft> searchResults;
    public static ReimbursementInfo selectedItem;
    public static OrderGroup draftGroup;
    public static List<Department> departments;
    public static Badge selectedManualItem;

    public static AttendanceRecord selectedBank;
    public static IdCardResult scannedBankCard;

    public static Member selectedMember;
    public static QuestionItem pendingQuestion;
    public static List<SmsItem> selectedContacts;
}
