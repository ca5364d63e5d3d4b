package unnamed;

/**
 * Type of CommunityPage's unused tabLoader field; the tab pages load themselves, so it has no members.
 */
public class TabLoader {
}
