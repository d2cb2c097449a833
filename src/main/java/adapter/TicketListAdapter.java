package adapter;

/**
 * List adapter of the taken-ticket detail page. TakenDetailFragment keeps a field of it; its
 * tickets are shown by the horizontal pager.
 */
public class TicketListAdapter {
}
