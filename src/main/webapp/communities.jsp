<%@ page contentType="text/html" import="atg.portal.framework.Community, atg.portal.nucleus.NucleusComponents, atg.repository.MutableRepository, atg.repository.RepositoryItem" %>
<%@ taglib uri="/WEB-INF/communities.tld" prefix="community" %>
<%
    RepositoryItem profile = ((MutableRepository) NucleusComponents.lookup(
        "dynamo:/atg/userprofiling/ProfileAdapterRepository")).getItem(request.getRemoteUser(), "user");
%>
<html>
<body>
<h1>Communities of <%= request.getRemoteUser() %></h1>
<% if (request.getParameter("addCommId") != null) { %>
<community:addFavorite id="added" user="<%= profile %>" addCommId='<%= request.getParameter("addCommId") %>'>
<p>success: <%= added.getSuccess() %>; community: <%= added.getAddCommName() %>; error: <%= added.getErrorMessage() %></p>
</community:addFavorite>
<% } %>
<community:userCommunities id="communities" user="<%= profile %>">
<p>favorites:<% for (Object c : communities.getFavorites()) { %> <%= ((Community) c).getId() %><% } %></p>
<p>all (* = favorite):<% for (Object c : communities.getAllCommunities()) { String id = ((Community) c).getId(); %> <%= id %><%= communities.contains(id) ? "*" : "" %><% } %></p>
<p>member of:<% for (Object c : communities.getMemberCommunities()) { %> <%= ((Community) c).getId() %><% } %></p>
</community:userCommunities>
</body>
</html>
