package model;

/**
 * Model of the untaken-ticket detail page. UnTakenDetailFragment keeps a field of it; the data
 * itself goes through UnTakenTicketPresenter.
 */
public class UnTakenTicketModel {
}
