package atg.portal.framework;

import atg.portal.nucleus.NucleusComponents;
import atg.repository.InMemoryRepository;
import atg.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the ATG platform: lists the communities of the request's user,
 * whose profile is the user item named by the request's remote user.
 */
public class CommunityTool {

    /** the request of the current user */
    private HttpServletRequest mRequest;

    /**
     * A tool for the user of this request.
     */
    public CommunityTool(HttpServletRequest pRequest, HttpServletResponse pResponse) {
        mRequest = pRequest;
    }

    /**
     * The communities of the user's profile property userCommunity.
     */
    public List<Community> listFavoriteCommunities() {
        RepositoryItem profile = getRepository().getItem(mRequest.getRemoteUser(), "user");
        return profile == null ? Collections.emptyList()
            : wrap((List<RepositoryItem>) profile.getPropertyValue("userCommunity"));
    }

    /**
     * Every community.
     */
    public List<Community> listAccessibleCommunities() {
        return wrap(getRepository().getItems("community"));
    }

    /**
     * The accessible communities whose id is a role of the user.
     */
    public List<Community> listMemberOfCommunities() {
        List<Community> members = new ArrayList<>();
        for (Community community : listAccessibleCommunities()) {
            if (mRequest.isUserInRole(community.getId())) {
                members.add(community);
            }
        }
        return members;
    }

    /**
     * The communities of these community items.
     */
    private List<Community> wrap(List<RepositoryItem> pItems) {
        List<Community> communities = new ArrayList<>();
        for (RepositoryItem item : pItems) {
            communities.add(new Community(item));
        }
        return communities;
    }

    /**
     * The portal repository that Nucleus holds.
     */
    private InMemoryRepository getRepository() {
        try {
            return (InMemoryRepository) NucleusComponents.lookup(
                    "dynamo:/atg/portal/framework/PortalRepository");
        } catch (NamingException e) {
            throw new IllegalStateException(e);
        }
    }
}
