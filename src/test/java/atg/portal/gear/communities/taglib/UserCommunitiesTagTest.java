/*
 * Tests the communities tag handler's three lists and its contains check, with and without a user.
 * The lists come through the CommunityTool stub, which reads favorites from the request's remote
 * user, all communities in id order, and member communities from the request's roles.
 */
package atg.portal.gear.communities.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.portal.framework.Community;
import atg.portal.nucleus.NucleusComponents;
import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class UserCommunitiesTagTest {

    private static UserCommunitiesTag run(MockHttpServletRequest pRequest, RepositoryItem pUser) {
        UserCommunitiesTag tag = new UserCommunitiesTag();
        tag.setPageContext(new MockPageContext(new MockServletContext(), pRequest));
        tag.setId("communities");
        tag.setUser(pUser);
        tag.doStartTag();
        return tag;
    }

    private static List<String> ids(List pCommunities) {
        List<String> ids = new ArrayList<>();
        for (Object community : pCommunities) {
            ids.add(((Community) community).getId());
        }
        return ids;
    }

    @Test
    public void listsFavoriteAllAndMemberCommunities() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // CommunityTool reads the favorites of the profile that the remote user names, and the
        // chess role makes chess the only member community.
        request.setRemoteUser("bob");
        request.addUserRole("chess");
        UserCommunitiesTag tag = run(request, ((MutableRepository) NucleusComponents.lookup(
            "dynamo:/atg/userprofiling/ProfileAdapterRepository")).getItem("bob", "user"));
        assertEquals(List.of("chess"), ids(tag.getFavorites()));
        // All communities come sorted by id, whatever order the properties resource lists them in.
        assertEquals(List.of("chess", "cycling", "gardening"), ids(tag.getAllCommunities()));
        assertEquals(List.of("chess"), ids(tag.getMemberCommunities()));
        assertTrue(tag.contains("chess"));
        assertFalse(tag.contains("cycling"));
    }

    @Test
    public void listsNothingWithoutUser() {
        // Without a user the handler sets no list at all, so each getter gives null rather than an
        // empty list, and contains gives false.
        UserCommunitiesTag tag = run(new MockHttpServletRequest(), null);
        assertNull(tag.getFavorites());
        assertNull(tag.getAllCommunities());
        assertNull(tag.getMemberCommunities());
        assertFalse(tag.contains("chess"));
    }
}
