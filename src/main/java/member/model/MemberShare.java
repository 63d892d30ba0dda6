package member.model;

/** The member and the visit that the member screens hand to each other. */
public class MemberShare {
    public static MemberInfo memberInfo;
    public static MemberTag visitData;
}
